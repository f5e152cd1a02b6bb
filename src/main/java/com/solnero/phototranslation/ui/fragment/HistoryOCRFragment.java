/*
 * History screen for recognised files, with a search box, a batch select and delete mode, and a
 * publish button that fans out two actions: camera scan and pick an image. onResume leaves batch
 * mode and reloads rows from DBManger on a background executor. The rows become FileItem objects,
 * which a main-thread Handler (what == 1) puts into both the adapter and historyList. historyList
 * holds the full data set and searchList holds filter results built from it; the adapter shows one
 * or the other. The host context is cast to MainActivity to show or hide its bottom bar.
 */
package com.solnero.phototranslation.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.adapter.HistorySwipeAdapter;
import com.solnero.phototranslation.bean.FileItem;
import com.solnero.phototranslation.db.DBManger;
import com.solnero.phototranslation.ui.BaseFragment;
import com.solnero.phototranslation.ui.activity.MainActivity;
import com.solnero.phototranslation.ui.activity.ScanCamreaActivity;
import com.solnero.phototranslation.ui.activity.SelectimageActivity;
import com.solnero.phototranslation.ui.view.CustomTitleBar;
import com.solnero.phototranslation.ui.view.IDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import yuan.kuo.yu.view.YRecyclerView;

public class HistoryOCRFragment extends BaseFragment implements View.OnClickListener {
    private EditText etSearch;
    private View rlNothing;
    private View llHistory;
    private YRecyclerView rcyHistory;
    /**
     * Full copy of the loaded history; searches filter it, and batch deletes remove items from it.
     */
    List<FileItem> historyList = new ArrayList<>();
    /**
     * Reused buffer for the current search hits, rebuilt on every text change.
     */
    List<FileItem> searchList = new ArrayList<>();
    private HistorySwipeAdapter historySwipeAdapter;
    private View batchOperation;
    private CustomTitleBar titleBar;
    private ImageView imgPublish;
    /**
     * The two fan-out menu items; they are also stored in textViews, with tv_1 at index 0 and tv_2
     * at index 1.
     */
    private ImageView tv_1, tv_2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historyocr_main, container, false);
        // Sets batchOperation, titleBar and the adapter before onResume uses them.
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        imgPublish = view.findViewById(R.id.img_publish);
        // The order of these adds sets each item's index in textViews, and the index picks its
        // fan-out angle in the animations.
        textViews.add(tv_1);
        textViews.add(tv_2);
        imgPublish.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);


        etSearch = view.findViewById(R.id.tv_toolbar_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query puts the full historyList back into the adapter.
                if (TextUtils.isEmpty(s)) {
                    historySwipeAdapter.clear();
                    historySwipeAdapter.addAll(historyList);
                } else {
                    searchList.clear();
                    for (FileItem fileItem : historyList) {
                        // Case-sensitive substring match on the name: "ab" matches "tabs.jpg" but
                        // not "AB.jpg".
                        if (fileItem.fileName.contains(s)) {
                            searchList.add(fileItem);
                        }
                    }
                    historySwipeAdapter.clear();
                    historySwipeAdapter.addAll(searchList);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llHistory = view.findViewById(R.id.ll_history);
        rlNothing = view.findViewById(R.id.rl_history_nothing);
        rcyHistory = view.findViewById(R.id.rcy_history);
        // Must run before initSelectType, which registers a listener on the adapter created here.
        initRecyclerView();
        initSelectType(view);

    }

    private void initSelectType(View view) {
        // Assumes the host activity is a MainActivity; any other host makes this cast throw.
        MainActivity mainActivity = (MainActivity) getContext();
        batchOperation = view.findViewById(R.id.batch_operation);
        titleBar = view.findViewById(R.id.titleBar_historyocr);
        titleBar.setPositiveListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Edit does nothing on an empty list. batchOperation's visibility acts as the mode
                // flag: GONE means normal mode, and any other value means batch mode, which hides
                // MainActivity's bottom bar.
                if (historySwipeAdapter.getItemCount() > 0) {
                    if (batchOperation.getVisibility() == View.GONE) {
                        titleBar.setRightText("取消");
                        batchOperation.setVisibility(View.VISIBLE);
                        historySwipeAdapter.isShowBat(true);
                        mainActivity.showBottom(false);

                    } else {
                        titleBar.setRightText("编辑");
                        batchOperation.setVisibility(View.GONE);
                        historySwipeAdapter.isShowBat(false);
                        mainActivity.showBottom(true);

                    }
                }

            }
        });
        CheckBox batCb = view.findViewById(R.id.bat_cb);
        TextView batDelete = view.findViewById(R.id.bat_delete);
        batCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's new state selects or clears every item in the adapter.
                if (batCb.isChecked()) {
                    historySwipeAdapter.selectAllImage();
                } else {
                    historySwipeAdapter.unSelectAllImage();
                }

            }
        });
        batDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the delete tap does nothing and shows no dialog.
                if (historySwipeAdapter.selectListSize() > 0) {
                    IDialog.showWaringDialog(getContext(), "确定删除？", "确定", "取消", new IDialog.onPositiveListener() {
                        @Override
                        public void onPositive(AlertDialog idialog) {
                            // Removes the items returned by deleteAll from historyList too, so a
                            // later search cannot bring them back. The fragment then leaves batch
                            // mode.
                            historyList.removeAll(historySwipeAdapter.deleteAll());
                            titleBar.setRightText("编辑");
                            batchOperation.setVisibility(View.GONE);
                            historySwipeAdapter.isShowBat(false);
                            mainActivity.showBottom(true);
                            // Switches to the empty panel when the last item is gone.
                            if (historySwipeAdapter.getItemCount() == 0) {
                                llHistory.setVisibility(View.GONE);
                                rlNothing.setVisibility(View.VISIBLE);
                            }
                            idialog.dismiss();
                        }
                    }, new IDialog.onNegativeListener() {
                        @Override
                        public void onNegative(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
        // Keeps the select-all checkbox in step with the boolean the adapter reports through this
        // callback.
        historySwipeAdapter.setOnImageSelectListener(new HistorySwipeAdapter.OnImageSelectListener() {
            @Override
            public void OnImageSelect(boolean isSelect) {
                batCb.setChecked(isSelect);
            }
        });


    }

    private void initRecyclerView() {
        historySwipeAdapter = new HistorySwipeAdapter(getActivity());
        rcyHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcyHistory.setAdapter(historySwipeAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_decoration));
        rcyHistory.addItemDecoration(decoration);
        // Pull-to-refresh and load-more fetch no data; they only end the indicators after 1.5 s
        // and 2.5 s.
        rcyHistory.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcyHistory.setReFreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                Log.i("加载更多", "000");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcyHistory.setloadMoreComplete();
                    }
                }, 2500);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen resets batch mode, shows the bottom bar again and reloads
        // from the database.
        batchOperation.setVisibility(View.GONE);
        titleBar.setRightText("编辑");
        historySwipeAdapter.isShowBat(false);
        ((MainActivity) getContext()).showBottom(true);
        getHistory();

    }

    /**
     * Same value as View.GONE.
     */
    public static final int GONE = 8;

    private void getHistory() {
        // The database query and cursor walk run on the base class's executor; views are touched
        // only later, in the handler.
        getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = DBManger.getInstance(getContext()).getCollection();
                // A null cursor sends no message, so the list keeps what it showed before.
                if (cursor != null) {
                    List<FileItem> readList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Each row maps the read_name, file_path, read_time and read_size columns
                        // onto one FileItem.
                        String readName = cursor.getString(cursor.getColumnIndex("read_name"));
                        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                        long time = cursor.getLong(cursor.getColumnIndex("read_time"));
                        long size = cursor.getLong(cursor.getColumnIndex("read_size"));
                        FileItem fileItem = new FileItem();
                        fileItem.setFileName(readName);
                        fileItem.setTime(time);
                        fileItem.setSize(size);
                        fileItem.setFilePath(filePath);
                        readList.add(fileItem);

                    }
                    // The cursor is closed once every row is read, before the list is handed to
                    // the main thread.
                    cursor.close();
                    // what = 1 is the only code the handler reacts to; obj carries the new list.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = readList;
                    handler.sendMessage(message);

                }

            }
        });
    }

    /**
     * Built with the no-arg constructor, so it uses the looper of the thread that creates the
     * fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // getHistory always sends a List<FileItem>, which makes this unchecked cast hold.
                List<FileItem> fileItems = (List<FileItem>) msg.obj;
                // A null or empty result empties the adapter and historyList and shows the empty
                // panel. Otherwise both are replaced.
                if (fileItems == null || fileItems.size() == 0) {
                    llHistory.setVisibility(View.GONE);
                    rlNothing.setVisibility(View.VISIBLE);
                    historySwipeAdapter.clear();
                    historyList.clear();

                } else {
                    // The adapter and historyList receive the same items, so a later search starts
                    // from fresh data.
                    llHistory.setVisibility(View.VISIBLE);
                    rlNothing.setVisibility(View.GONE);
                    historySwipeAdapter.clear();
                    historySwipeAdapter.addAll(fileItems);
                    historyList.clear();
                    historyList.addAll(fileItems);
                }

            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_publish: {
                // isMenuOpen changes only in onAnimationEnd, not when the button is tapped.
                if (!isMenuOpen) {
                    openMenuOption();

                } else {
                    closeMenuOption();

                }

                break;
            }
            case R.id.tv_1: {
                closeMenuOption();
                // On false, a snackbar shows the permission message; on true, the camera scan
                // screen opens. This path asks for CAMERA along with the storage and phone-state
                // permissions.
                requestPermission(new Consumer<Boolean>() {
                                      @Override
                                      public void accept(Boolean aBoolean) throws Exception {
                                          if (!aBoolean) {
                                              snackShow(R.string.permission_data_external);
                                          } else {
                                              ScanCamreaActivity.startScanCamreaActivity(getContext());
                                          }
                                      }
                                  }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }

            case R.id.tv_2: {
                closeMenuOption();
                // Same flow as tv_1, but without CAMERA, and it opens the image picker.
                requestPermission(new Consumer<Boolean>() {
                                      @Override
                                      public void accept(Boolean aBoolean) throws Exception {
                                          if (!aBoolean) {
                                              snackShow(R.string.permission_data_external);
                                          } else {
                                              SelectimageActivity.startSelectimageActivity(getContext());
                                          }
                                      }
                                  }, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            }

        }

    }

    /**
     * True after an open animation finishes and false after a close animation finishes; it decides
     * what the next publish tap does.
     */
    private boolean isMenuOpen = false;
    /**
     * Holds the menu ImageViews in animation order, despite its name.
     */
    private List<ImageView> textViews = new ArrayList<>();

    private void openMenuOption() {
        // Items fan out 80 dp from the button, and the button shows the btn_photo2 image while
        // open.
        showOpenAnim(80);
        imgPublish.setImageResource(R.mipmap.btn_photo2);

    }

    private void closeMenuOption() {
        showCloseAnim(80);
        imgPublish.setImageResource(R.mipmap.btn_photo);
    }

    /**
     * 打开菜单的动画
     */
    private void showOpenAnim(int radius) {
        // The items are made visible before they animate; only the close animation's end hides
        // them again.
        tv_1.setVisibility(View.VISIBLE);
        tv_2.setVisibility(View.VISIBLE);
        //再让几个ImageView呈圆的半径扩散并渐变为不透明
        for (int i = 0; i < textViews.size(); i++) {
            AnimatorSet set = new AnimatorSet();
            double cos;
            double sin;
            // Index 0 uses π/18 (10°), giving cos ≈ -0.985 and sin ≈ -0.174; index 1 uses 3π/9
            // (60°), giving -0.5 and ≈ -0.866. The negative values move both items left and up.
            if (i == 0) {
                //圆半径计算
                cos = -Math.cos((Math.PI / 18 * (i * 2 + 1)));
                sin = -Math.sin((Math.PI / 18 * (i * 2 + 1)));
            } else {
                //圆半径计算
                cos = -Math.cos((Math.PI / 9 * (i * 2 + 1)));
                sin = -Math.sin((Math.PI / 9 * (i * 2 + 1)));
            }
            // At density 2, dip2px(80) = 160 px, so tv_1 ends near (-157.6, -27.8) and tv_2 near
            // (-80, -138.6).
            double dx = cos * dip2px(radius);
            double dy = sin * dip2px(radius);
            // Each item slides from 25% of its offset to the full offset while fading in from
            // transparent to opaque.
            set.playTogether(
                    ObjectAnimator.ofFloat(textViews.get(i), "translationX", (float) (dx * 0.25), (float) dx),
                    ObjectAnimator.ofFloat(textViews.get(i), "translationY", (float) (dy * 0.25), (float) dy),
                    ObjectAnimator.ofFloat(textViews.get(i), "alpha", 0, 1).setDuration(2000)
            );
            set.setInterpolator(new BounceInterpolator());
            // setDuration on the set applies 500 ms to every child, including the alpha animator;
            // the whole set starts after 100 ms.
            set .setDuration(500).setStartDelay(100);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both item sets set the flag when they end, so the menu counts as open only
                    // after an animation finishes.
                    isMenuOpen = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        //使发布按钮旋转
        ObjectAnimator animator = ObjectAnimator.ofFloat(imgPublish, "rotation", 0f, 90);
        // Turns the publish button a quarter turn with a bounce, in parallel with the items.
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }

    /**
     * 关闭菜单的动画
     */
    private void showCloseAnim(int radius) {
        // Uses the same angles as showOpenAnim, so each item retraces its path from the full
        // offset back to 25%.
        for (int i = 0; i < textViews.size(); i++) {
            AnimatorSet set = new AnimatorSet();
            double cos;
            double sin;
            if (i == 0) {
                //圆半径计算
                cos = -Math.cos((Math.PI / 18 * (i * 2 + 1)));
                sin = -Math.sin((Math.PI / 18 * (i * 2 + 1)));
            } else {
                //圆半径计算
                cos = -Math.cos((Math.PI / 9 * (i * 2 + 1)));
                sin = -Math.sin((Math.PI / 9 * (i * 2 + 1)));
            }
            double dx = cos * dip2px(radius);
            double dy = sin * dip2px(radius);

            // Items fade from opaque to transparent while moving back toward the button.
            set.playTogether(
                    ObjectAnimator.ofFloat(textViews.get(i), "translationX", (float) dx, (float) (dx * 0.25)),
                    ObjectAnimator.ofFloat(textViews.get(i), "translationY", (float) dy, (float) (dy * 0.25)),
                    ObjectAnimator.ofFloat(textViews.get(i), "alpha", 1, 0).setDuration(2000)
            );
            // No start delay and no bounce here, unlike the open animation.
            set .setDuration(500);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding both items at the end keeps the invisible icons from catching taps.
                    tv_1.setVisibility(View.GONE);
                    tv_2.setVisibility(View.GONE);
                    isMenuOpen = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        //使发布按钮旋转
        ObjectAnimator animator = ObjectAnimator.ofFloat(imgPublish, "rotation", 90f, 0);
        // Turns the button back from 90° to 0° over 500 ms.
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 80 dp at density 2.75 gives 220 +
     * 0.5, which truncates to 220.
     */
    private int dip2px(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
