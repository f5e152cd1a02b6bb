package yuan.kuo.yu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the pull-to-refresh list library's YRecyclerView, which no registry serves: a
 * RecyclerView that calls onRefresh when pulled down at its top and onLoadMore when scrolled to its
 * end, each once until setReFreshComplete / setloadMoreComplete. It draws no spinner.
 */
public class YRecyclerView extends RecyclerView {
    private OnRefreshAndLoadMoreListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setReFreshComplete() {
        refreshing = false;
    }

    public void setloadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && e.getY() > downY && !canScrollVertically(-1)
                && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
