// Stand-in for libpd's receiver of messages from the patch; the stand-in engine sends none.
package org.puredata.android.utils;

public class PdUiDispatcher {
}
