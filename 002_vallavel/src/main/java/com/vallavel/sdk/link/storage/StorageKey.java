/*
 * Constant key names, limited by RestrictTo to the library's own group, for the stored gateway id,
 * AES secret, its enable flag and IP address.
 */
package com.vallavel.sdk.link.storage;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class StorageKey {

    public static final String GATEWAY_ID_KEY = "gateway_id_key";

    public static final String SECRET_KEY = "aes_secret_key";

    public static final String IS_ENABLE_SECRET_KEY = "aes_secret_is_enable_key";

    public static final String IP_ADDRESS_KEY = "ip_address_key";


}
