/* Stand-in for MagicIndicator, which isn't served here: blends two ARGB colours. */
package net.lucode.hackware.magicindicator.buildins;

public final class ArgbEvaluatorHolder {
    private ArgbEvaluatorHolder() {
    }

    /** The colour a fraction of the way from start to end, channel by channel. */
    public static int eval(float fraction, int start, int end) {
        int a = channel(fraction, start >>> 24, end >>> 24);
        int r = channel(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = channel(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = channel(fraction, start & 0xff, end & 0xff);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int channel(float fraction, int from, int to) {
        return from + Math.round(fraction * (to - from));
    }
}
