/*
 * Holds the state shared by Taco (name, type, key and an enabled flag), with equality and hash
 * code based only on the key.
 */
package com.jaltevio.model;

public abstract class TacoBase {

    protected String name;

    protected String type;

    protected String key;

    protected boolean enabled;

    protected TacoBase() {
    }

    protected TacoBase(String name, String key, String type, boolean enabled) {
        this.name = name;
        this.type = type;
        this.enabled = enabled;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Taco taco = (Taco) o;
        // Objects of the same runtime class compare by key alone, and two null keys count as
        // equal, so name, type and enabled never affect equality.
        return key != null ? key.equals(taco.key) : taco.key == null;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a null key hashes to 0.
        return key != null ? key.hashCode() : 0;
    }
}
