/*
 * Keeps a navigation drawer's page state in sync between an adapter and a UI that implements the
 * nested interface. A refresh re-lays out the UI only when the page count changes, then pushes
 * icons, the title and the selected page's circle. A selection moves the circle, stores the index
 * and updates the title. A click selection also starts the UI's a() step, either at once or after
 * a delay. Refreshes do nothing until an adapter is set.
 */
package android.support.wearable.internal.view.a;

import android.graphics.drawable.Drawable;
import android.support.annotation.ag;
import android.support.wearable.view.drawer.WearableNavigationDrawer;

public final class c implements e {
    /**
     * Delay in milliseconds passed to the UI when a click selection is not smooth.
     */
    private static final long a = 500;
    @ag
    private WearableNavigationDrawer.b d;
    // number of pages currently laid out
    private int e = 0;
    // index of the selected page
    private int f = 0;
    private final boolean c;
    private final a b;

    public interface a {
        void a();

        // lays out the drawer for the given page count
        void a(int count);

        void a(int index, Drawable icon, String description);

        void a(long delayMillis);

        void a(e listener);

        void a(String title, boolean showToast);

        // shows the selection circle of a page
        void b(int index);

        // hides the selection circle of a page
        void c(int index);
    }

    public c(a ui, boolean smoothScroll) {
        if (ui == null) {
            throw new IllegalArgumentException("Received null ui.");
        }
        this.c = smoothScroll;
        this.b = ui;
        // Registers as the UI's listener before the first refresh, which returns early because no
        // adapter is set yet.
        this.b.a(this);
        a();
    }

    @Override
    public final void a() {
        if (this.d == null) {
            return;
        }
        int count = this.d.d();
        if (this.e != count) {
            this.e = count;
            // Clamps the kept selection into the new range, so 5 with 3 pages becomes 2, and 5
            // with 0 pages becomes 0.
            this.f = Math.max(0, Math.min(this.f, count - 1));
            this.b.a(count);
        }
        for (int i = 0; i < count; i++) {
            this.b.a(i, this.d.b(), this.d.a());
        }
        this.b.a(this.d.a(), false);
        if (count > 0) {
            this.b.b(this.f);
        }
    }

    @Override
    public final void a(int index) {
        // Hides the old circle before f is overwritten; in the other order the previous page would
        // stay circled.
        this.b.c(this.f);
        this.b.b(index);
        this.f = index;
        if (this.c) {
            this.b.a();
        } else {
            this.b.a(a);
        }
        if (this.d != null) {
            this.b.a(this.d.a(), true);
        }
    }

    @Override
    public final void a(int index, boolean smoothScroll) {
        this.b.c(this.f);
        this.b.b(index);
        this.f = index;
        if (this.d != null) {
            this.b.a(this.d.a(), false);
        }
    }

    @Override
    public final void a(WearableNavigationDrawer.b adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Received null adapter.");
        }
        this.d = adapter;
        // Stores this instance in the adapter's a field, then refreshes at once with the new
        // adapter's data.
        this.d.a = this;
        a();
    }

    @Override
    public final boolean b() {
        return false;
    }
}
