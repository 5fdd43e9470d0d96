/* Stand-in: Volley's HurlStack under a name no registry serves; it is the real HurlStack. */
package com.a.a.a;

import com.android.volley.toolbox.HurlStack;

public class g extends HurlStack {
}
