// Stand-in for the virtual-app engine's install result (the engine is a host this project runs in
// and no registry serves it).
package com.magic.box.parcel;

public class InstallResult {
    public boolean success;
    public String packageName;
}
