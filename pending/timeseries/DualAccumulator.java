/*
 * Routes each sample's x to two Accumulator instances, the primary receiving f_2.o(y) and the
 * secondary f_2.p(y); getTotal merges their computeRate results through w_2.a. baseTime starts as
 * f_2.b.c(), changes only through setBaseTime, and is left untouched by reset.
 */
package timeseries;

import J.f_2;

import i0.w_2;

public final class DualAccumulator {
    private final Accumulator primary = new Accumulator(false, null, 3, null);
    private final Accumulator secondary = new Accumulator(false, null, 3, null);
    private long baseTime = f_2.b.c();

    // y packs two components; each one is tracked by its own accumulator
    public final void add(long x, long y) {
        this.primary.addSample(x, f_2.o(y));
        this.secondary.addSample(x, f_2.p(y));
    }

    public final long getTotal() {
        return w_2.a(this.primary.computeRate(), this.secondary.computeRate());
    }

    public final long getBaseTime() {
        return this.baseTime;
    }

    public final void reset() {
        this.primary.reset();
        this.secondary.reset();
    }

    public final void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
}
