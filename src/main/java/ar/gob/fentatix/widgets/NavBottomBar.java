/*
 * A horizontal bottom navigation bar built on LinearLayout. Its constructor reads
 * BottomNavigationView styled attributes, inflates the configured menu and adds one MenuItemView
 * child per visible menu item. All of those children share one click listener, which moves the
 * selection and reports the matching menu item to the registered listener. The tint, text-colour
 * and background setters only store values, and the stored values reach children only inside
 * init's loop.
 */
package ar.gob.fentatix.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import ar.gob.fentatix.R;

import com.google.android.material.bottomnavigation.BottomNavigationMenu;

public class NavBottomBar extends LinearLayout {

    private OnNavigationItemSelectedListener mListener;
    private MenuBuilder mMenu;

    @Nullable
    private MenuInflater mMenuInflater;
    private ColorStateList mItemIconTint;
    private ColorStateList mItemTextColor;
    private int mItemBackgroundRes;

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};

    /**
     * Index of the selected child. It starts at 2, matching the child that init initializes with 1
     * instead of 0.
     */
    private int mActiveButton = 2; //Boton seleccionado por defecto

    public NavBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public NavBottomBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The menu must exist before the attributes are read, because inflateMenu below fills it.
        mMenu = new BottomNavigationMenu(context);

        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                R.styleable.BottomNavigationView, defStyle, R.style.Widget_Design_BottomNavigationView);

        // Without the attribute, a default list is built from the theme; that list is null if the
        // theme lacks textColorSecondary or colorPrimary.
        if (a.hasValue(R.styleable.BottomNavigationView_itemIconTint)) {
            setIconTintList(a.getColorStateList(R.styleable.BottomNavigationView_itemIconTint));
        } else {
            setIconTintList(createDefaultColorStateList(android.R.attr.textColorSecondary));
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemTextColor)) {
            setItemTextColor(a.getColorStateList(R.styleable.BottomNavigationView_itemTextColor));
        } else {
            setItemTextColor(createDefaultColorStateList(android.R.attr.textColorSecondary));
        }

        if (a.hasValue(R.styleable.BottomNavigationView_elevation)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(R.styleable.BottomNavigationView_elevation, 0));
        }

        // The resource id is 0 when the attribute is absent.
        setItemBackgroundRes(a.getResourceId(R.styleable.BottomNavigationView_itemBackground, 0));

        if (a.hasValue(R.styleable.BottomNavigationView_menu)) {
            inflateMenu(a.getResourceId(R.styleable.BottomNavigationView_menu, 0));
        }

        // This comes after every read, since the array cannot be used once recycled.
        a.recycle();

        // With no listener registered, a click changes neither the selection nor anything else.
        // activateButton runs before the callback, so the listener already sees the new state.
        View.OnClickListener onClickListener = v -> {
            final MenuItemView itemView = (MenuItemView) v;

            if (mListener != null) {
                activateButton(itemView);
                mListener.onNavigationItemSelected(mMenu.getItem(itemView.getItemPosition()));
            }
        };

        int index = 0;

        // Child views are created only here, so items inflated later through inflateMenu get no
        // view.
        for (MenuItemImpl menuElement : mMenu.getVisibleItems()) {
            MenuItemView menuItemView = new MenuItemView(getContext());
            menuItemView.initialize(menuElement, index == 2 ? 1 : 0);
            menuItemView.setIconTintList(mItemIconTint);
            menuItemView.setTextColor(mItemTextColor);
            menuItemView.setItemBackground(mItemBackgroundRes);
            // The stored position doubles as the child index and as the menu index used by the
            // click listener.
            menuItemView.setItemPosition(index);

            menuItemView.setOnClickListener(onClickListener);

            addView(menuItemView);

            index++;
        }


    }

    /**
     * Returns the child at mActiveButton, or null if the bar has fewer children than that index.
     */
    public MenuItemView getSelectedItemView() {
        return ((MenuItemView) getChildAt(mActiveButton));
    }

    /**
     * Suppose child 2 is active. Tapping it again keeps it selected and flips its activated state;
     * only position 2 toggles. Tapping child 0 then deselects all children, deactivates child 2,
     * selects child 0 and sets mActiveButton to 0. A further tap on 0 returns with no change.
     */
    private void activateButton(MenuItemView itemView) {
        if (mActiveButton == itemView.getItemPosition()) {
            //Activo o desactivo el seleccionado
            if (itemView.getItemPosition() == 2) {
                itemView.setSelected(true);
                itemView.setActivated(!itemView.isActivated());
                itemView.isActivated();
            }
            return;
        }
        //en caso de que sea diferente al anterior, cambio de estado
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
            if (i == 2) {
                getChildAt(i).setActivated(false);
            }
        }
        itemView.setSelected(true);
        mActiveButton = itemView.getItemPosition();
    }


    public Menu getMenu() {
        return mMenu;
    }

    /**
     * Inflate a menu resource into this navigation view.
     *
     * <p>Existing items in the menu will not be modified or removed.</p>
     *
     * @param resId ID of a menu resource to inflate
     */
    public void inflateMenu(int resId) {
        getMenuInflater().inflate(resId, mMenu);
    }

    /**
     * The inflater is created lazily on first use and reused afterwards.
     */
    private MenuInflater getMenuInflater() {
        if (mMenuInflater == null) {
            mMenuInflater = new SupportMenuInflater(getContext());
        }
        return mMenuInflater;
    }

    /**
     * Passing null turns off click handling entirely, because the click listener checks for it.
     */
    public void setOnNavigationItemSelectedListener(@Nullable OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    public void setIconTintList(@Nullable ColorStateList tint) {
        mItemIconTint = tint;
    }

    public void setItemTextColor(@Nullable ColorStateList textColor) {
        mItemTextColor = textColor;
    }

    public void setItemBackgroundRes(int background) {
        mItemBackgroundRes = background;
    }

    /**
     * Builds a three-state list. Disabled uses the base colour's disabled value, checked uses
     * colorPrimary, and anything else uses the base default. The first matching state set wins, so
     * a disabled, checked item gets the disabled colour. EMPTY_STATE_SET matches every state and
     * must stay last. The method returns null if either theme attribute fails to resolve.
     */
    private ColorStateList createDefaultColorStateList(int baseColorThemeAttr) {
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(baseColorThemeAttr, value, true)) {
            return null;
        }
        ColorStateList baseColor = AppCompatResources.getColorStateList(
                getContext(), value.resourceId);
        if (!getContext().getTheme().resolveAttribute(
                R.attr.colorPrimary, value, true)) {
            return null;
        }
        // The colour is taken from data, which holds the resolved colour value of colorPrimary.
        int colorPrimary = value.data;
        int defaultColor = baseColor.getDefaultColor();
        return new ColorStateList(
                new int[][]{
                        DISABLED_STATE_SET,
                        CHECKED_STATE_SET,
                        EMPTY_STATE_SET
                },
                new int[]{
                        baseColor.getColorForState(DISABLED_STATE_SET, defaultColor),
                        colorPrimary,
                        defaultColor
                }
        );
    }


    /**
     * Listener for handling selection events on bottom navigation items.
     */
    public interface OnNavigationItemSelectedListener {

        /**
         * Called when an item in the bottom navigation menu is selected.
         *
         * @param item The selected item
         */
        public boolean onNavigationItemSelected(@NonNull MenuItem item);
    }
}
