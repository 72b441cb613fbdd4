/*
 * Wraps one MediaCodec.CryptoInfo, the type Bridge.queueSecureBuffer receives.
 */
package app.crypto

import android.media.MediaCodec

class InputBuffer(val cryptoInfo: MediaCodec.CryptoInfo)
