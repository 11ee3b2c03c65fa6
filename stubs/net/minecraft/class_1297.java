// Stand-in for Minecraft's Entity (class_1297): a position and a removed state.
package net.minecraft;

public class class_1297 {
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void remove() {
        removed = true;
    }

    /**
     * Only stores the coordinates, whereas Minecraft's Entity.setPosition also moves the bounding
     * box.
     */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }
}
