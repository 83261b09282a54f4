/*
 * A SimpleContainer that runs registered callbacks whenever setChanged is called, letting other
 * code react to content changes.
 */
package com.briderio.boatrefit.capability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;

// 可以触发 onChanged 回调的 SimpleContainer
public class NotifyingContainer extends SimpleContainer {
    private final List<Runnable> listeners = new ArrayList<>(2);

    public NotifyingContainer(int size) {
        super(size);
    }

    public void onChanged(Runnable listener) {
        listeners.add(listener);
    }
    public void removeChanged(Runnable listener) {listeners.remove(listener);}

    /**
     * Listeners run in registration order after the base notification; a listener added twice runs
     * twice, and removeChanged drops only one occurrence.
     */
    @Override
    public void setChanged() {
        super.setChanged();
        for (Runnable l : listeners) l.run();
    }
}
