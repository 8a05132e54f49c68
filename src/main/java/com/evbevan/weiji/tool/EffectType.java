/*
 * Ties each sound effect constant to a raw resource id, which is stored in nativeInt.
 */
package com.evbevan.weiji.tool;

import com.evbevan.weiji.R;

public enum EffectType {
    Swoosh(R.raw.swoosh),
    
    SwipeCommit(R.raw.swipecommit),
    SwipeAbort(R.raw.swipeabort),
    
    StringScale1(R.raw.stringscale1),
    
    InsertAbort(R.raw.insertabort),
    
    Pop(R.raw.pop),
    
    Swooshtap(R.raw.swooshtap),
    SwitchPanel(R.raw.switch_panel),
    Shake(R.raw.shake),
    Pagefile(R.raw.page_flip4),
    Stringmelody1(R.raw.stringmelody1),
    Stringmelody3(R.raw.stringmelody3),
    Erase(R.raw.erase_sound),
    Addevent(R.raw.add_event),

    DragPickup(R.raw.dragpickup),
    DragPutdown(R.raw.dragputdown);

    
    /**
     * Package-private, so only code in this package can read the resource id.
     */
    final int nativeInt;

    private EffectType(int type) {
        this.nativeInt = type;
    }

}
