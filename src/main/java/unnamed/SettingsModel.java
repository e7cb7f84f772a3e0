package unnamed;

/**
 * Property change support for the application.
 */
public final class SettingsModel
    extends java.beans.PropertyChangeSupport {

    public SettingsModel(Object source) {
        // The source is passed to the superclass as the origin of the property change events it
        // fires.
        super(source);
    }

}
