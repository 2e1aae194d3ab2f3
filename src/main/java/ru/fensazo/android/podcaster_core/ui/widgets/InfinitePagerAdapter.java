package ru.fensazo.android.podcaster_core.ui.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager of inflated views. Page positions are mapped onto the items with a modulo, so a subclass
 * that reports more pages than items (getCount) loops through them; by default there is one page
 * per item.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    public abstract int getActualCount();

    /**
     * The layout of the item at this (item) position.
     */
    protected abstract int getLayout(int position);

    /**
     * Fills the inflated view with the item at this (item) position.
     */
    protected abstract void bind(View view, int position);

    @Override
    public int getCount() {
        return getActualCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int itemPosition = position % getActualCount();
        View view = LayoutInflater.from(container.getContext()).inflate(getLayout(itemPosition), container, false);
        bind(view, itemPosition);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
