/*
 * Implements the drawer UI for the page-state controller on top of a navigation drawer view.
 * Laying out picks a fixed single-page layout by page count, collects one circled icon per page
 * and a title view, and installs drawer and peek content. Later index-based calls read that icon
 * array, so they depend on the last layout. A main-looper handler runs the drawer's c() after a
 * delay, while a() calls its d() at once.
 */
package android.support.wearable.internal.view.a;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.aa;
import android.support.annotation.ag;
import android.support.annotation.v;
import android.support.wearable.R;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.drawer.WearableNavigationDrawer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class d implements c.a {
    /**
     * Icon view ids in page order; there are seven, so at most seven pages get icons.
     */
    @v
    private static final int[] a = {R.id.wearable_support_nav_drawer_icon_0, R.id.wearable_support_nav_drawer_icon_1, R.id.wearable_support_nav_drawer_icon_2, R.id.wearable_support_nav_drawer_icon_3, R.id.wearable_support_nav_drawer_icon_4, R.id.wearable_support_nav_drawer_icon_5, R.id.wearable_support_nav_drawer_icon_6};
    // drawer layout per page count; 0 where no layout exists
    @aa
    private static final int[] b = {0, R.layout.single_page_nav_drawer_1_item, R.layout.single_page_nav_drawer_2_item, R.layout.single_page_nav_drawer_3_item, R.layout.single_page_nav_drawer_4_item, R.layout.single_page_nav_drawer_5_item, R.layout.single_page_nav_drawer_6_item, R.layout.single_page_nav_drawer_7_item};
    private e f;
    private CircledImageView[] g;
    private final WearableNavigationDrawer c;
    @ag
    private TextView h;
    /**
     * Bound to the main looper, so the runnable runs on the UI thread whichever thread schedules
     * it.
     */
    private final Handler d = new Handler(Looper.getMainLooper());
    private final Runnable e = new Runnable() {
        @Override
        public final void run() {
            d.this.c.c();
        }
    };

    public d(WearableNavigationDrawer navigationDrawer) {
        if (navigationDrawer == null) {
            throw new IllegalArgumentException("Received null navigationDrawer.");
        }
        this.c = navigationDrawer;
    }

    @Override
    public final void a() {
        this.c.d();
    }

    @Override
    public final void a(int count) {
        // Counts 1 to 7 map to a layout, while 0, negatives and 8 or more clear the drawer content
        // and keep the previous icons and title view. For a count of 3, b[3] is inflated and icons
        // a[0] to a[2] are wired.
        if (count < 0 || count >= b.length || b[count] == 0) {
            this.c.setDrawerContent(null);
            return;
        }
        int layoutResId = b[count];
        LayoutInflater inflater = LayoutInflater.from(this.c.getContext());
        // Inflated against the drawer without attaching, so layout params come from it and
        // setDrawerContent does the adding.
        View drawerContent = inflater.inflate(layoutResId, this.c, false);
        View peekContent = inflater.inflate(R.layout.single_page_nav_drawer_peek_view, this.c, false);
        this.h = (TextView) drawerContent.findViewById(R.id.wearable_support_nav_drawer_text);
        this.g = new CircledImageView[count];
        for (int i = 0; i < count; i++) {
            this.g[i] = (CircledImageView) drawerContent.findViewById(a[i]);
            // Each listener captures its page index and the listener set at this moment, so a
            // later a(e) call does not reach icons already laid out.
            this.g[i].setOnClickListener(new a(i, this.f));
            // All circles start hidden, and the controller then shows the selected one.
            this.g[i].setCircleHidden(true);
        }
        this.c.setDrawerContent(drawerContent);
        this.c.setPeekContent(peekContent);
    }

    @Override
    public final void a(int index, Drawable icon, String description) {
        // The index must lie within the page count of the last layout.
        this.g[index].setImageDrawable(icon);
        this.g[index].setContentDescription(description);
    }

    @Override
    public final void a(long delayMillis) {
        // Removing first keeps at most one pending run, so repeated calls restart the wait.
        this.d.removeCallbacks(this.e);
        this.d.postDelayed(this.e, 500L);
    }

    @Override
    public final void a(e listener) {
        this.f = listener;
    }

    @Override
    public final void a(String title, boolean showToast) {
        // h is null before any layout, or when the inflated layout has no view with that id. In
        // that case a toast is shown only if showToast is true.
        if (this.h != null) {
            this.h.setText(title);
            return;
        }
        if (showToast) {
            Toast toast = Toast.makeText(this.c.getContext(), title, 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    @Override
    public final void b(int index) {
        this.g[index].setCircleHidden(false);
    }

    @Override
    public final void c(int index) {
        this.g[index].setCircleHidden(true);
    }

    // forwards a click on a page icon to the listener
    static final class a implements View.OnClickListener {
        private final int a;
        private final e b;

        private a(int pageIndex, e listener) {
            this.a = pageIndex;
            this.b = listener;
        }

        @Override
        public final void onClick(View view) {
            this.b.a(this.a);
        }
    }
}
