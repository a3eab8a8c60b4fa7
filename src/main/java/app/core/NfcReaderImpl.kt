/*
 * Turns on NFC reader mode for an activity and forwards each discovered tag to a callback. The
 * default adapter is looked up once; without one, the checks report disabled or null antenna info
 * and enabling does nothing. A lifecycle observer switches reader mode off when the activity is
 * destroyed.
 */
package app.core

import android.app.Application
import android.nfc.NfcAdapter
import android.nfc.NfcAntennaInfo
import android.nfc.Tag
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Provides NFC reader mode functionality.
 */
class NfcReaderImpl(application: Application) : NfcReader {
    private val adapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(application)

    /**
     * False both when NFC is off and when the device has no adapter.
     */
    override fun isNfcEnabled(): Boolean = adapter?.isEnabled == true

    override fun getAntennaInfo(): NfcAntennaInfo? = adapter?.nfcAntennaInfo

    override fun enableReaderMode(
        activity: AppCompatActivity,
        onTagDiscovered: (Tag) -> Unit,
    ) {
        val nfcAdapter = adapter ?: return
        // Reader mode is enabled only while the activity is at least STARTED; a CREATED
        // activity returns without enabling it.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        nfcAdapter.enableReaderMode(
            activity,
            NfcAdapter.ReaderCallback { tag -> onTagDiscovered(tag) },
            DEFAULT_FLAGS,
            Bundle().apply {
                // While a tag stays in the field, its presence is checked every 500 ms.
                putInt(NfcAdapter.EXTRA_PRESENCE_CHECK_DELAY, 500)
            },
        )
        // Reader mode is turned off again when the activity goes away
        activity.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    adapter?.disableReaderMode(activity)
                    super.onDestroy(owner)
                }
            }
        )
    }

    companion object {
        /**
         * Polls NFC-A and NFC-B only, without platform sounds and without the NDEF check.
         */
        private const val DEFAULT_FLAGS =
            NfcAdapter.FLAG_READER_NFC_A or
                    NfcAdapter.FLAG_READER_NFC_B or
                    NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS or
                    NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK
    }
}
