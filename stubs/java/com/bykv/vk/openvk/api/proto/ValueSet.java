// Stand-in for the ad mediation host's ValueSet (a read-only set of int keys to values).
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    /** 所有键 */
    int[] keys();

    /** 键对应的值，没有时为null */
    Object objectValue(int key);
}
