/*
 * Holds the app's fixed values in one object: default config strings, a key and a test signature,
 * URL prefixes and a URL pattern, error strings, sync and paging limits, sentinel numbers,
 * currency, country and language codes, and network labels. Every member is a const val, so Kotlin
 * copies its value at compile time into each place that reads it. A change here only takes effect
 * in code that is rebuilt against it.
 */
package com.beltelix.app.wedevotebible.constants

object Constants {
    const val ANONYMOUS_USER_ID = "Anonymous"
    const val ID_DELETED = "deleted"

    const val DEFAULT_CFT_CONFIG =
        "ciWPA8t5c1ByKIrFarm/6HIxuawutyGvfGDWWq+5/bJM6//rMzJ9xzcs2KfKLuXNtSjVjHajZzKSz3w9n2JZCmDggwBF2Bel3WzlJzfhecSJUT1ru+Z41S83A+BBE9BsddDgi/qxFcxg3LXNYrW3jXVALLIoCgede0J5OnFhxkTagZwICmDW8hX0uztm4SNDOxADn8w3sSr9bVpupxWrJLdO/QaEqLaBmvpHTV4DRausAyZ/iDq28mwUY6A2G7t+9dwPoCyzLoLDdeyUDqUWrRFTdIKZRLak+82z/7BWaf09pOjOl3+ZP7Y6LWJRKzeSxXNR83/w/UcLEQu0iuch1Z38dHGaqE5Thz9Cz08NQbqMmf+P00Yump/z1y1NyTZHlViRdY7UFKuen8e6uZSGXTTxV/c+1n1XV2RPkbWnd/TxgtlAO6/bD4ZXd4fUKSrDPdXCJUs3BQjLzNh0id/XXk9No/99FoC4q1ZUOddXEcF9Y22qzE4e/zvfF+fZbmJ+FjNRQW7pdhvzd3marBhg7PQ6z8ehYe/WircZcwoElmiXeWJCf0LUJVLPiWLwNfDvX3AF7wQ9eeAmY5A19I8MTJOvzl80ee1heDpsiC6XjdHN1nnF9FdoacHyBN/wsaPtT8tgb5Nc33r2fD3yuXYh6yHBKCB2VB8R5W9Z8QCCdMtwWcztA/EdATs4fqNnT/GdZvJf9KVA2F3hZoKNm2rvREyq9RKbxcLwKJrlMPf0OM0S6uLO4Z2kzvmOYJZqXKdVwp2t+/wLjrSTXZbHhRMJQ+krkS4PvikCdf5vGkANL+LfA9GA6/2OuAyVTVi5fILSGtShT5lhO1mG3gBA7MmVE3ZqoM6AZm40iouVJV7t5YpYa4mvtSOxCRqBhL2g9CrZm0ygsLCb4BWaS70b9r0doQIz+GERShlBR+kwZz7iZx8deXvvGMgWfVxs3y8A210NlPlg7FX2UO8LYQO+HRgUMG5WO5c/BGPYDeDXfE89JXdMWkbU1DKKBqbSXV7nAdWxiZs4djbslmKO4xmf8ngu2gwb7dC3nCl3NpEa61UAtFzwbzcw8OOOMb8bKmRDR2Yg0up35ujj6WlXa/ehmBJzGQ54Qve9ppTfJN2+hZU2O3pgR1w9ERdHrkHCDla8QDXYK2F0R7Nu3vkzh977we1JECI69TLNaG//MTc1d8W8ElAqYTQkJ5TIntiwIbhr4lPnj0bU23lpm5jnZ3kDBCjVViI0ds5BIzQdo6Vhfn2mp6ZQ9AFOlME9xWGWa1DkIfzgKRM3oWwqrtybtGRIM2RrQ4O5T2syxC5PeU0w7m3W89PxitFSYTXb/oKLsZKhuvw9fOoTHn4pZMJOdUbhCGcaalOIM3TcleDZCO+e2ux0v6lqbJuoroTKhBpZgbKMI5P+3+U8i3EWyHnmx+c3lbJBTMA9eEZuVnNrl4kq38RUR0VtdBeqL+1ZtD7fmuXkmzqnReMClXFTCF7fVvY5QcP7qNKah25YRxI6pGQCcS24CRJrcAYrzifE5jVCte4odwfvy372rP55JmrxKWi05KV/PGC+yHxoM25/mJ532lRLdCLZJsGKrdm3UaaAIoAWT1ml4vEnSEC/xJ+ReIw8zNRGkPw+Vp2XoN9n5Prc/PVsWuRnwW4wPfDUxnIVLeFMhl10XgvyOlhCciGXgXjC9zmH1xBfYeOSC5LO9bXtFkpDcVKOS1oLFwFI/NIhaBPweUp1K3LMnPsQD1uBQOi62xRAIEP9Pv3BbhRSs8fECJkgWmKX0Tt4hYG2utZ4rQcQXZEDqQv9Rj6c4ffmkJnb6Aogsa1hCvmQyDkgzoiyYhbuZbTwfrXSgIyLJ/4tjkNkt/SxCVqMJYQQYUVQfz7mqs8c51CAnjkSuLRWRr4mLnftI6F8wQKV2eqflJHFdiRwNRRaWTPBFgSXpTmTGFLTxYngSSkIKAb5EqOzTwwP/Xr1TzbuHQZf+ixaJTkplLboYbh8mbAmWtZTnI8bUmU221qLGXqma6FULYDGclo1LoHDdyRAV+zgAx9UspMRufLBgBZ0ViODhn4J1Ad1Ds/+SN5lIsEucBz4C/EO4e7jr3eqTBpM+IttrEzoL4Jgc6wuW1Qc0Sv5CkzaNVqNCx8i2eA6geNrjuWVFM5WC9qoNnOvL27+W+J6VXnam6x58D0VCcU0T31ZXKd22fYD2gfZiA9ecLGfMdjMPD+VwNcFY7eiI0FXyqx0amraMzN8JkfKpQv3IGU5Afvo/rMbngxVa0A3wztPBdtupD1Y5i8gBV40nHqdGy0="

    const val DEFAULT_CFT_OPAQUE_VERIFIER =
        "CiBHyrHiJlwq/GGm4Wn5nUZ6vXs1mXjvbQ7y02CZzDA9VRIgcHnu/a7seQHGbs+9LQUFufpUAWl6OQhcyHk7dDx1ToE="

    const val CFT_CONFIG_VERSION: Int = 4

    /**
     * A JSON array of objects that each hold a weight and a url; here there are two entries,
     * weighted 100 and 80.
     */
    const val DEFAULT_CFT_PARAM_CONFIG =
        "[{\"weight\":100,\"url\":\"https://config.storage-one.example/bdw-v3.json\"},{\"weight\":80,\"url\":\"https://config.storage-two.example/bdw-v3.json\"}]"

    /**
     * Holds exactly the same text as DEFAULT_CFT_PARAM_CONFIG, so either constant yields the same
     * two weighted entries.
     */
    const val DEFAULT_TEST_CFT_PARAM_CONFIG =
        "[{\"weight\":100,\"url\":\"https://config.storage-one.example/bdw-v3.json\"},{\"weight\":80,\"url\":\"https://config.storage-two.example/bdw-v3.json\"}]"

    // Url
    const val FILE_HEAD = "file://"
    /**
     * Both scheme prefixes end in ://, so cutting one from the front of a URL leaves the host and
     * path.
     */
    const val HTTPS_HEAD = "https://"
    const val HTTP_HEAD = "http://"
    const val REG_EX_HTTP_URL = "http[s]?://[\\w-]+(\\.[\\w-]+)+[/\\w-?=%.&#:]+"
    /**
     * A prefix of both HTTP_HEAD and HTTPS_HEAD, so a startsWith check against it accepts either
     * scheme.
     */
    const val HTTP = "http"
    const val CLOUDFLARE_TURNSTILE_URL = "https://turnstile.service.example/"

    // Api debug
    const val API_DEBUG_LENGTH = 256
    const val TEST_API_SIGN =
        "Yd/ZAcPCbsK26F7QjpfJjOPD1GWfPCDQ+hWtZk73O4Jru2GDYY3dvIyCZr+5rGNXmA7v8goRNAeI8mz9KbOpXQbKfF1ZV34qmMauy06K5U0nUWF4ZD/aYA14eTHInzynjX4tidthuU9Ngr6QYa8TdgAkhyn4Yc920m6LQP9MZIE="
    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCjGoj6z57T74UHB1TwbODXAy/rDLrixdYZsm6GqBSSTPpk3l2Mm3QM4aiUAzyy3pGz0nsJ+QzIMNCAVaUpr73k2hSs56yGd1kCwcL7NimVqc5qpAcqpFwf5kUA3dVau8N/kKMXkidssg23WQq/8y/oG1zR1apBw2pldWRFbo0KIwIDAQAB"
    const val URL = "URL"
    const val HK = "HK"
    /**
     * Same value as DEFAULT_COUNTRY_CODE.
     */
    const val CN = "CN"
    const val DATE = "date"

    // Errors
    const val SOCKS_HOST_UNREACHABLE_ERROR = "SOCKS: Host unreachable"
    const val TIME_OUT_ERROR = "time_out_err"

    // Settings
    const val LIMIT_EPISODE_SYNC = 500L
    /**
     * Both sync limits are Long literals, so they compare with Long counts without conversion;
     * this one is 90, against 500 for LIMIT_EPISODE_SYNC.
     */
    const val LIMIT_EPISODE_CONTENT_SYNC = 90L

    // Report
    const val RESOURCE_TYPE_ORIGINAL = "originLanguage"

    // Loop times; -1 means no limit
    const val MAX_UPDATE_LOOP_TIME = -1
	/**
	 * Same -1 as MAX_UPDATE_LOOP_TIME, so comparing that maximum with this constant finds it
	 * unlimited.
	 */
	const val UNLIMITED_LOOP_TIME = -1

    // Paging
    const val PAGE_SIZE = 30L
    const val MAX_SEQUENCE = 99
    /**
     * Equals MAX_SEQUENCE written out with PLUS appended, that is 99 followed by +.
     */
    const val MORE_THAN_99 = "99+"
    /**
     * An Int, one above the Long PAGE_SIZE of 30.
     */
    const val ONLINE_PREVIEW_PAGE_SIZE = 31
    const val LATEST_ALBUM_ID = -1L
    // Latest Day Offset
    const val DEFAULT_LATEST_DAY_OFFSET = -7
    // Currency
    const val VALUE_UNSET = 0L
    /**
     * The currency constants are three-letter ISO 4217 codes.
     */
    const val US_DOLLAR = "USD"
    const val CHINA_YUAN = "CNY"
    const val HONG_KONG_DOLLAR = "HKD"
    const val TAIWAN_DOLLAR = "TWD"
    const val THAI_BAHT = "THB"
    /**
     * An ISO 3166-1 alpha-2 code, the same text as CN.
     */
    const val DEFAULT_COUNTRY_CODE = "CN"
    // Strings
    const val PLUS = "+"
    // Platform Languages
    const val PLATFORM_LANGUAGE_ZH_HANT = "zh-Hant"     //  繁體中文
    /**
     * The two Chinese tags are BCP 47 tags with a script subtag; the others are bare ISO 639-1
     * codes.
     */
    const val PLATFORM_LANGUAGE_ZH_HANS = "zh-Hans"     //  简体中文
    const val PLATFORM_LANGUAGE_ENGLISH = "en"          //  英语
    const val PLATFORM_LANGUAGE_RUSSIAN = "ru"          //  俄语
    const val PLATFORM_LANGUAGE_JAPANESE = "ja"         //  日语
    const val PLATFORM_LANGUAGE_KOREAN = "ko"           //  韩语
    const val PLATFORM_LANGUAGE_SPANISH = "es"          //  西班牙语
    const val PLATFORM_LANGUAGE_FRENCH = "fr"           //  法语
    const val PLATFORM_LANGUAGE_ARABIC = "ar"           //  阿拉伯语
    const val PLATFORM_LANGUAGE_INDONESIAN = "id"       //  印度尼西亚语
    const val PLATFORM_LANGUAGE_THAI = "th"             //  泰语

    /**
     * The language part of both Chinese tags, so a startsWith check against it matches zh-Hant and
     * zh-Hans alike.
     */
    const val ZH = "zh"
    const val UNKNOWN = "Unknown"
    const val NOT_REACHABLE = "NotReachable"
    const val WIFI = "WiFi"
    const val WWAN = "WWAN"


    const val CURRENT_WIDGET_VERSION = 1
    const val ACTIVITY_TIMEZONE_UNKNOWN = -999
}
