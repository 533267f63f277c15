// Stand-in for CrazyShadow's com.hitomi.cslibrary.base.CrazyShadowDirection (not served): the sides a shadow is
// drawn on, as bit flags.
package com.hitomi.cslibrary.base;

public @interface CrazyShadowDirection {

    int ALL = 1 << 12;
}
