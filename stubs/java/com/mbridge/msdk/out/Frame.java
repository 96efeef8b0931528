// Stand-in for the Mintegral ad SDK's frame type (an ad network that cannot be had here); the stand-in never loads frames.
package com.mbridge.msdk.out;

public class Frame {
}
