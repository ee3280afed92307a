// Stand-in for chihane.jdaddressselector.model.Street (the app's modified JDAddressSelector, not served).
package chihane.jdaddressselector.model;

/** A street (town); it is known by its guid rather than a number. */
public class Street {
    public String guid;
    public String name;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
