/*
 * IDs of two XML resources bundled with the app's resources.
 */
package com.pritario.xiaoqi;

public final class R$xml {
    public static final int filepaths = 2132017155;
    public static final int network_security_config = 2132017156;

    private R$xml() {
    }
}
