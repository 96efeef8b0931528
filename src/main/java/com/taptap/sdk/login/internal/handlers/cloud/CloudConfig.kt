/*
 * Decodes a cloud configuration from JSON with kotlinx.serialization, mapping each JSON key to a
 * property, including a nested object that lists version strings.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the four properties has a default, so decoding fails if any of these keys is absent.
 */
@Serializable
internal data class CloudConfig(
    @SerialName("package_name")
    val packageName: String,
    @SerialName("sdk_info")
    val sdkInfo: String,
    @SerialName("sdk_track_info")
    val sdkTrackInfo: String,
    @SerialName("CGPN")
    val cgpn: CGPNData,
) {
    /**
     * The JSON key login is read into supportedVersion, an array of strings.
     */
    @Serializable
    data class CGPNData(
        @SerialName("login")
        val supportedVersion: Array<String>,
    )
}
