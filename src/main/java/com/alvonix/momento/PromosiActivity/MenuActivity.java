/*
 * Sets up a sliding side menu for activities that extend this class. setupMenu creates the shared
 * helpers, attaches a SlidingMenu, fills its list through setItem and installs a canvas
 * transformer. On every frame of the slide the transformer turns hardware layers on while the menu
 * is partly open, sets a saturation filter on the shared paint from the open fraction, and pushes
 * that paint to the menu view in a way chosen by API level. On API 16 that push relies on
 * reflective View members looked up once and kept in static fields.
 */
package com.alvonix.momento.PromosiActivity;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alvonix.lib.cachemanagement.ImageLoader;
import com.alvonix.lib.slidingmenu.SlidingMenu;
import com.alvonix.momento.adapter.AdapterMenuListArray;
import com.alvonix.momento.adapter.MenuHeader;
import com.alvonix.momento.adapter.MenuItemInterface;
import com.alvonix.momento.adapter.MenuListItem;
import com.alvonix.momento.component.Algo;
import com.alvonix.momento.component.CircularImageView;
import com.alvonix.momento.component.RoundedImageView;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.socabandung.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends FragmentActivity {
    ImageLoader imageLoader;
    public CircularImageView imgUser;
    RoundedImageView roundedImageView;
    public AdapterMenuListArray adapter;
    private List<MenuItemInterface> items;
    private ListView lvMenu;
    private SlidingMenu menu;
    Algo algo;
    TinyDB tinyDB;
    /**
     * Shared by every transformer frame: updateColorFilter replaces its filter, and manageLayers
     * or updatePaint hands it to the menu view's layer.
     */
    private final Paint paint = new Paint();

    /**
     * Reused across frames so that only its saturation changes; the filter built from it is
     * recreated on each call.
     */
    private final ColorMatrix matrix = new ColorMatrix();
    public List<MenuItemInterface> getItems() {
        return items;
    }

    public ListView getLvMenu() {
        return lvMenu;
    }

    /**
     * Rebuilds the list from scratch on each call, replacing both items and adapter, with headers
     * and entries shown in insertion order. setupMenu calls it only after the menu is attached and
     * its layout set, so the menu_listview lookup runs against that layout.
     */
    public void setItem() {
        items = new ArrayList<MenuItemInterface>();

        items.add(new MenuHeader("MOMENT",this));
        items.add(new MenuListItem("Place", R.drawable.icon_moment_traffic_new,this));
        items.add(new MenuListItem("Food", R.drawable.icon_moment_facility_new,this));
        items.add(new MenuListItem("Event", R.drawable.icon_moment_transport_new,this));
        items.add(new MenuListItem("Sport", R.drawable.icon_moment_event_new,this));
        items.add(new MenuHeader("EXPLORE",this));
        items.add(new MenuListItem("Gallery", R.drawable.icon_gallery_new,this));

        lvMenu = (ListView) findViewById(R.id.menu_listview);
        adapter = new AdapterMenuListArray(this, items);
        adapter.notifyDataSetChanged();
        lvMenu.setAdapter(adapter);
 }

    /**
     * Until this runs, getMenu returns null, and the transformer installed here reads this.menu on
     * every frame.
     */
    public void setupMenu() {

        imageLoader = new ImageLoader(this);

        tinyDB = new TinyDB(this);
        algo = new Algo(this);


        menu = new SlidingMenu(this);
        menu.setMode(0);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setTouchModeAbove(2);
        menu.attachToActivity(this, 0);
        menu.setFadeEnabled(true);
        menu.setMenu(R.layout.layout_menu);
        menu.setSlidingEnabled(true);

        setItem();

        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer()
        {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen)
            {
                boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
                boolean isJellyBean = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;

                // Only on exactly API 16; the lookup itself happens once because prepareLayerHack
                // checks sHackReady.
                if (isJellyBean) prepareLayerHack();

                manageLayers(percentOpen);
                updateColorFilter(percentOpen);
                updatePaint(isJellyBeanMr1,isJellyBean);

            }
        });

    }

    public SlidingMenu getMenu() {
        return this.menu;
    }

    /**
     * On API 17 and up the new paint goes straight onto the existing hardware layer. Below 17 the
     * layer must be redrawn instead. On API 16 the reflected members force a display-list rebuild,
     * falling back to invalidate when they were not found. On every level below 17 an invalidate
     * for the menu's bounds is posted to its parent. Reflection exceptions are swallowed, which
     * leaves only the posted invalidate.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updatePaint(boolean is17, boolean is16)
    {
        View parent = this.menu.getMenu();
        if (is17) parent.setLayerPaint(paint);
        else
        {
            if    (is16)
            {
                if (sHackAvailable)
                {
                    try
                    {
                        sRecreateDisplayList.setBoolean(parent,true);
                        sGetDisplayList.invoke(parent,(Object[])null);
                    }
                    catch (IllegalArgumentException ignored)
                    { }
                    catch (IllegalAccessException ignored) { }
                    catch (InvocationTargetException ignored) { }
                }
                else this.menu.getMenu().invalidate();
            }
            ((View)parent.getParent()).postInvalidate(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());
        }
    }

    private void updateColorFilter(float percentOpen)
    {
        // The open fraction drives saturation directly: 0 gives greyscale, 0.5 half saturation and
        // 1 full colour, so the menu gains colour as it opens.
        matrix.setSaturation(percentOpen);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(filter);
    }

    private void manageLayers(float percentOpen)
    {
        // The test is strict at both ends. A value of 0.5 picks a hardware layer, while 0.0 and
        // 1.0 (fully closed or fully open) drop back to none.
        boolean isSliding = (percentOpen > 0.0f) && (percentOpen < 1.0f);
        int waitingNewState = isSliding ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;

        // The layer type changes only when it differs from the content view's current one, so a
        // slide switches once at its start and once at its end instead of on every frame.
        if (waitingNewState != this.menu.getContent().getLayerType())
        {
            // Up to API 16 the filtered paint is attached when the layer is created, since
            // setLayerPaint is used only from 17 on.
            Paint scrollerPaint = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) ? this.paint : null;
            this.menu.getContent().setLayerType(waitingNewState, null);
            this.menu.getMenu().setLayerType(waitingNewState,scrollerPaint);
        }
    }

    private static boolean sHackAvailable = false;
    private static Field sRecreateDisplayList;
    private static Method sGetDisplayList;
    /**
     * Set even after a failed lookup, so the lookup is never retried; sHackAvailable is true only
     * when both members were found.
     */
    private static boolean sHackReady = false;

    // Looks up hidden View members once, used to rebuild the menu's display list on API 16
    private static void prepareLayerHack()
    {
        if (sHackReady) return;

        try
        {
            sRecreateDisplayList = View.class.getDeclaredField("mRecreateDisplayList");
            sRecreateDisplayList.setAccessible(true);
            sGetDisplayList = View.class.getDeclaredMethod("getDisplayList");
            sGetDisplayList.setAccessible(true);
            sHackAvailable = true;
        }
        catch (NoSuchFieldException ignored)
        { }
        catch (NoSuchMethodException ignored)
        { }

        sHackReady = true;
    }
}
