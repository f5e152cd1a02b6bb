/*
 * Lets the user pick up to four images from device storage in a three-column grid and passes their
 * file paths to DisposeimageActivity. initView builds the grid and adapter, then checks that
 * external storage is mounted and asks for the storage permission. Once the permission is granted,
 * ImageModel delivers folders to a callback, and the first folder is shown on the UI thread
 * through setFolder. The select-all checkbox and the confirm button both work on the adapter's
 * selection state. On confirm, the PROFILE auth and trial flags decide whether the paths go
 * straight on, go on through a trial dialog, or are held back behind a membership prompt.
 */
package com.solnero.phototranslation.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.adapter.ImageAdapter;
import com.solnero.phototranslation.bean.Folder;
import com.solnero.phototranslation.bean.Image;
import com.solnero.phototranslation.constants.PROFILE;
import com.solnero.phototranslation.ui.BaseActivity;
import com.solnero.phototranslation.ui.view.CustomTitleBar;
import com.solnero.phototranslation.ui.view.IDialog;
import com.solnero.phototranslation.util.ImageModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SelectimageActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView imageRv;
    private ImageAdapter mAdapter;
    private Folder mFolder;
    private ArrayList<String> mSelectedImages;
    private CheckBox allCheck;
    private Button sureButton;
    private ArrayList<Folder> mFolders;
    /**
     * Largest number of images the adapter may select, and the limit the select-all box checks
     * against; the warning text at the checkbox hard-codes the same 4, so change both together.
     */
    private int macCount = 4;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        CustomTitleBar titleBar = findViewById(R.id.titleBar_select);
        titleBar.setTitle("选择图片");
        titleBar.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageRv = findViewById(R.id.rv_image_select);
        imageRv.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new ImageAdapter(this,macCount);
        imageRv.setAdapter(mAdapter);
        // Loading is asynchronous, and its callback only touches imageRv and mAdapter, which are
        // both assigned above this call.
        checkPermissionAndLoadImages();
        allCheck = findViewById(R.id.cb_select);
        sureButton = findViewById(R.id.btn_sure_select);
        sureButton.setOnClickListener(this);
        allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all is refused when the shown folder holds more than macCount items, so 5
                // images with macCount 4 shows the warning. The setChecked(false) below fires this
                // listener again with isChecked false, which runs the else branch: the label goes
                // back to select-all and the adapter's selection is cleared.
                if (isChecked && mAdapter.getItemCount() > macCount) {
                    IDialog.showWaringDialog(SelectimageActivity.this, "目前仅支持4张图片", null, new IDialog.onNegativeListener() {
                        @Override
                        public void onNegative(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    allCheck.setChecked(false);
                }else{
                    if (isChecked){
                        buttonView.setText("取消");
                        mAdapter.selectAllImage();
                    }else {
                        buttonView.setText("全选");
                        mAdapter.unSelectAllImage();
                    }
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_selectimage);
    }
    @Override
    protected String getPackName() {
        return "选择图片";
    }

    /**
     * When external storage is not mounted, nothing is requested or loaded and the grid stays
     * empty. A denied permission shows a message and closes the activity.
     */
    private void checkPermissionAndLoadImages() {
        //外部存储已挂载时才申请权限并加载图片
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            requestPermission(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean) {
                        snackShow(R.string.permission_data_external);
                        finish();
                    }else {
                        //说明已经获取到读取手机存储权限了
                        //加载手机中的图片
                        loadImageForSDCard();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }
    private void loadImageForSDCard() {
        ImageModel.loadImageForSDCard(this, new ImageModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<Folder> folders) {
               //加载完成把数据交给adapter
                mFolders = folders;
                //回调可能不在ui线程，切换到主线程中进行更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty folder list leaves the grid as it was.
                        if (mFolders == null || mFolders.isEmpty()) {
                            return;
                        }
                        // Only the first folder is ever shown; nothing in this class switches to
                        // another folder.
                        setFolder(mFolders.get(0));
                        // A pending selection is applied once after the folder is shown, then
                        // dropped so it is not applied again.
                        if (null != mSelectedImages && null != mAdapter) {
                            mAdapter.setSelectedImages(mSelectedImages);
                            mSelectedImages = null;
                        }
                    }
                });
            }
        });
    }
    private void setFolder(Folder folder) {
        // The folder is skipped when it is null or equal to the current one, so scroll position
        // and adapter contents are reset only when the folder actually changes.
        if (null != folder && null != mAdapter && !folder.equals(mFolder)) {
            mFolder = folder;
            imageRv.scrollToPosition(0);
            mAdapter.refresh(folder.getImages());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure_select: {
                // Three outcomes: an authorised user continues and this screen closes; an
                // unauthorised user without the trial flag gets the one-trial dialog; with the
                // trial flag set, the dialog says the trial is used up.
                if (PROFILE.isAuth()) {
                    // finish() runs only on this branch; the trial path in showTrialTip starts
                    // processing but leaves this activity open.
                    DisposeimageActivity.startDisposeimageActivity(SelectimageActivity.this, getSelectImages());
                    finish();
                }else if(!PROFILE.isTrial()){
                    showTrialTip();
                }else {
                    showNoTrialTip();
                }
            }
                break;
        }
    }

    public void showTrialTip(){
        IDialog.showWaringDialog(this, "该服务为会员专享服务。非会员一天可试用1次", "确定", "开通VIP", new IDialog.onPositiveListener() {
            @Override
            public void onPositive(AlertDialog dialog) {
                //正按钮
                DisposeimageActivity.startDisposeimageActivity(SelectimageActivity.this, getSelectImages());
                dialog.dismiss();
            }
        }, new IDialog.onNegativeListener() {
            @Override
            public void onNegative(AlertDialog dialog) {
                Intent intent = new Intent(SelectimageActivity.this, VIPActivity.class);
                startActivity(intent);
            }
        });
    }
    public void showNoTrialTip(){
        IDialog.showWaringDialog(this, "试用已达上限，请开通会员", "确定", "开通VIP", new IDialog.onPositiveListener() {
            @Override
            public void onPositive(AlertDialog dialog) {
               //正按钮取消
                dialog.dismiss();
            }
        }, new IDialog.onNegativeListener() {
            @Override
            public void onNegative(AlertDialog dialog) {
                Intent intent = new Intent(SelectimageActivity.this, VIPActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Maps the adapter's selected Image objects to their paths in the adapter's order; an empty
     * selection yields an empty list, which is still passed on.
     */
    private ArrayList<String> getSelectImages() {
        ArrayList<Image> images = mAdapter.getSelectImages();
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }
    public static void startSelectimageActivity(Context context){
        Intent intent  = new Intent(context, SelectimageActivity.class);
        context.startActivity(intent);
    }
}
