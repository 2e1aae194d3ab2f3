/*
 * RecyclerView that sends the next list request as scrolling nears the end. setRequest stores the
 * request and its builder, and setRequestCallback stores the callback; nothing loads until all
 * three are present. On each scroll event checkNeedToLoad decides whether to load. If it says yes,
 * the listener clears the loading flags, refreshes the request and sends it with the stored
 * callback.
 */
package ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.fensazo.android.podcaster_core.api.requests.BaseListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;

public class InfiniteRecyclerView extends RecyclerView {
    protected BaseListRequest.Builder builder;
    protected BaseListRequest request;

    protected ResponseCallback requestCallback;

    public InfiniteRecyclerView(Context context) {
        super(context);

        init();
    }

    public InfiniteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public InfiniteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll callback, however small the move; the loading check inside
                // checkNeedToLoad is what stops a second send.
                if (checkNeedToLoad()) {
                    request.loading = false;
                    builder.loadedAll = false;

                    request.refresh();
                    request.send(requestCallback);
                }
            }
        });
    }

    private boolean checkNeedToLoad() {
        // Says no while the callback, request or builder is missing, while the request is loading,
        // or once the builder reports everything is loaded.
        if (requestCallback == null || request == null || builder == null || request.loading) return false;
        if (builder.isLoadedAll()) return false;

        int lastVisible = 0;
        // Any manager that is not a LinearLayoutManager is cast to GridLayoutManager.
        // GridLayoutManager extends LinearLayoutManager, so grids take the first branch, and any
        // other manager type throws ClassCastException here.
        if (getLayoutManager() instanceof LinearLayoutManager)
            lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        else
            lastVisible = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

        // Loads once the last visible position is within the final 10 items. With 50 items the
        // threshold is 40, so positions 41 to 49 trigger a load. With fewer than 10 items, or none
        // (position -1), the threshold is negative and every check triggers.
        return lastVisible > getAdapter().getItemCount() - 10;
    }

    public BaseListRequest getRequest() {
        return request;
    }

    public void setRequestCallback(ResponseCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public void setRequest(BaseListRequest request) {
        // A null request is ignored, and the previous request and builder stay in place.
        if (request == null) return;
        this.builder = request.getBuilder();
        this.request = request;
    }


}
