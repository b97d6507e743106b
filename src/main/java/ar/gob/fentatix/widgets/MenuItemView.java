/*
 * Renders one bottom-bar menu entry as an icon and a label, implementing MenuView.ItemView so that
 * a menu presenter can bind a MenuItemImpl to it through initialize. Selection recolours the icon
 * with a colour filter, while activation swaps both the icon and the label between the anchors and
 * bikes forms. setIcon copies each icon it is given and tints it with mIconTint, and
 * setIconTintList re-runs that on the bound item's icon.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import ar.gob.fentatix.R;

public class MenuItemView extends FrameLayout implements MenuView.ItemView {

    private AppCompatImageView mIcon;
    private TextView mLabel;
    private MenuItemImpl mItemData;
    private ColorStateList mIconTint;

    /**
     * Only stored here and returned through getItemPosition.
     */
    private int mItemPosition;

    public MenuItemView(Context context) {
        super(context, null);
        buildView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        buildView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView(context);
    }

    private void buildView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bottom_bar_menu_item, this, true);
        setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
        mIcon = findViewById(R.id.icon);
        mLabel = findViewById(R.id.label);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        mItemData = itemData;
        setIcon(itemData.getIcon());
        setTitle(itemData.getTitle());
        // A menuType of 1 starts the entry selected; any other value leaves it unselected.
        setSelected(menuType == 1);
    }

    public void setItemPosition(int position) {
        mItemPosition = position;
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    @Override
    public MenuItemImpl getItemData() {
        return mItemData;
    }

    @Override
    public void setTitle(CharSequence title) {
        mLabel.setText(title);
    }

    @Override
    public void setCheckable(boolean checkable) {

    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the icon's selected state in step with the entry's, so state-based drawables on
        // the icon change along with it.
        super.setSelected(selected);
        mIcon.setSelected(selected);
        if (selected) {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            mIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        mIcon.setActivated(activated);
        // Replaces the icon and label outright, so the icon set by initialize is lost until
        // setIcon is called again, and the new icon gets no mIconTint.
        if (activated) {
            mLabel.setText(getResources().getString(R.string.anchors));
            mIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_anchors));
        } else {
            mLabel.setText(getResources().getString(R.string.bikes));
            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_bike));
        }
    }

    @Override
    public void setShortcut(boolean showShortcut, char shortcutKey) {

    }

    @Override
    public boolean prefersCondensedTitle() {
        return false;
    }

    @Override
    public void setIcon(Drawable icon) {
        if (icon != null) {
            // Copying through the constant state, then wrapping and mutating, keeps the tint on
            // this entry's drawable from changing other users of the same icon resource.
            Drawable.ConstantState state = icon.getConstantState();
            if (state != null) {
                icon = state.newDrawable();
            }

            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTintList(icon, mIconTint);
        }
        mIcon.setImageDrawable(icon);
    }

    public void setIconTintList(ColorStateList tint) {
        mIconTint = tint;
        // Reapplies the new tint only when an item is bound; otherwise the tint is used by the
        // next setIcon call.
        if (mItemData != null) {
            setIcon(mItemData.getIcon());
        }
    }

    @Override
    public boolean showsIcon() {
        return true;
    }

    public void setTextColor(ColorStateList color) {
        mLabel.setTextColor(color);
    }

    public void setItemBackground(int background) {
        // A resource id of 0 clears the background instead of looking up a drawable.
        Drawable backgroundDrawable =
                background == 0 ? null : ContextCompat.getDrawable(getContext(), background);
        ViewCompat.setBackground(this, backgroundDrawable);
    }
}
