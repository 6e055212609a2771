/*
 * Holds three integer advertisement spacing settings with plain getters and setters, and clear()
 * puts all three back to an unset value.
 */
package com.bellarix.corseraeventi.bean;

public class Adv {
    private int advStartsAfter;

    private int advRestartsAfter;

    private int advContinuesEach;

    public int getAdvStartsAfter() {
        return advStartsAfter;
    }

    public void setAdvStartsAfter(int advStartsAfter) {
        this.advStartsAfter = advStartsAfter;
    }

    public int getAdvRestartsAfter() {
        return advRestartsAfter;
    }

    public void setAdvRestartsAfter(int advRestartsAfter) {
        this.advRestartsAfter = advRestartsAfter;
    }

    public int getAdvContinuesEach() {
        return advContinuesEach;
    }

    public void setAdvContinuesEach(int advContinuesEach) {
        this.advContinuesEach = advContinuesEach;
    }
    
    /**
     * reset the data stored in this object.
     */
    public void clear(){
    	// After clear every field reads -1, while a freshly built instance reads 0 in each because
    	// int fields default to zero.
    	setAdvContinuesEach(-1);
    	setAdvRestartsAfter(-1);
    	setAdvStartsAfter(-1);
    }
}
