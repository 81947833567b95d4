// Stand-in for devlight.io.library.ntb.NavigationTabBar (a UI library that no registry serves): a row
// of its models' titles; a tap on one tells the listener, moves the bound ViewPager to that page and
// marks the tab in the model's colour.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class NavigationTabBar extends LinearLayout {
    private List<Model> models;
    private ViewPager viewPager;
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(models.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.BLACK);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        Model model = models.get(index);
        if (listener != null) {
            listener.onStartTabSelected(model, index);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? models.get(i).color : Color.TRANSPARENT);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (listener != null) {
            listener.onEndTabSelected(model, index);
        }
    }

    public static class Model {
        final int color;
        String title;
        String badgeTitle;

        Model(int color) {
            this.color = color;
        }

        public static class Builder {
            private final Model model;

            public Builder(Drawable icon, int color) {
                model = new Model(color);
            }

            public Builder title(String title) {
                model.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                model.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return model;
            }
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }
}
