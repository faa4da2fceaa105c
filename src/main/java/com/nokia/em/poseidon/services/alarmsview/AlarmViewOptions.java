package com.nokia.em.poseidon.services.alarmsview;

public class AlarmViewOptions {

    protected boolean enabled;
    protected boolean visible;
    protected boolean sorted;
    protected boolean compact;
    protected boolean wrapped;
    protected boolean marked;

    protected AlarmViewOptions() {
    }

    protected void reset(){
        enabled = false;
        visible = false;
        sorted = false;
        compact = false;
        wrapped = false;
        marked = false;
    }
    
    protected boolean anySet(){
        if (enabled||
                visible||
                sorted||
                compact||
                wrapped||
                marked)
            return true;
        return false;
    }

    protected void copyFrom( AlarmViewOptions options ){
        this.enabled = options.enabled;
        this.visible = options.visible;
        this.sorted = options.sorted;
        this.compact = options.compact;
        this.wrapped = options.wrapped;
        this.marked = options.marked;
    }

    protected AlarmViewOptions copy(){
        AlarmViewOptions options = new AlarmViewOptions();
        options.enabled = this.enabled;
        options.visible = this.visible;
        options.sorted = this.sorted;
        options.compact = this.compact;
        options.wrapped = this.wrapped;
        options.marked = this.marked;

        return options;
    }
    
    public boolean getCompact(){
        return this.compact;
    }
    
    public boolean getSorted(){
        return this.sorted;
    }

    public boolean getVisible(){
        return this.visible;
    }

    public boolean getEnabled(){
        return this.enabled;
    }
    
    public boolean getWrapped(){
        return this.wrapped;
    }
    
    public boolean getMarked(){
        return this.marked;
    }
}
