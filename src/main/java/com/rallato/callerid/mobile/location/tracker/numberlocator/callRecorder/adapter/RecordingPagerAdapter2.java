/*
 * Supplies ViewPager pages built from a list of GuideItem values, each with an icon, a title and a
 * description inflated from the layout_sliding layout. instantiateItem builds a page and adds it
 * to the container, and the inflated view itself is returned as the page key. isViewFromObject and
 * destroyItem both depend on that key being the view. Page state is not kept: saveState returns
 * null and restoreState ignores what it is given.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.rallato.callerid.mobile.location.tracker.numberlocator.R;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.GuideItem;

import java.util.ArrayList;

public class RecordingPagerAdapter2 extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<GuideItem> items;

    public RecordingPagerAdapter2(Context context,ArrayList<GuideItem> items){
        this.context=context;
        this.items=items;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=inflater.inflate(R.layout.layout_sliding,container,false);
        GuideItem item= items.get(position);
        ImageView imageView= view.findViewById(R.id.img_sliding);
        TextView textTitle=view.findViewById(R.id.title_sliding);
        TextView textDesc=view.findViewById(R.id.desc_sliding);

        // getIcon must return a drawable resource id, since it is resolved through
        // ContextCompat.getDrawable.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, item.getIcon()));
        textTitle.setText(item.getTitle());
        textDesc.setText(item.getDescription());

        container.addView(view,0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
