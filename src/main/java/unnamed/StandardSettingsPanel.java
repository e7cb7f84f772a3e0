package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Machine Standard Settings group of the machine parameters panel: picks the active machine
 * settings set (MSS), loads it into the board, saves the board's values to it, and adds or removes
 * named sets. The unnamed set is listed first as "default".
 */
final class StandardSettingsPanel extends FormPanel implements ActionListener
{
    private ShaperSettingsPanel owner;

    private JComboBox mssCombo;

    private JButton loadButton;

    private JButton saveButton;

    private JButton addButton;

    private JButton removeButton;

    // raised while the combo is refilled, so that its events do not change the active set
    private boolean filling;

    StandardSettingsPanel(ShaperSettingsPanel owner)
    {
        super(LayoutFactory.vertical());
        this.owner = owner;
        setOpaque(false);

        mssCombo = new JComboBox();
        add(mssCombo, new Integer(24));

        add(new JLabel(), new Integer(8));

        FormPanel buttonPanel = new ShortRowPanel(LayoutFactory.horizontal());
        buttonPanel.setOpaque(false);
        loadButton = new JButton("Load");
        saveButton = new JButton("Save");
        addButton = new JButton("Add");
        removeButton = new JButton("Remove");
        loadButton.setToolTipText("Load the selected settings into the board");
        saveButton.setToolTipText("Save the board's values to the selected settings");
        addButton.setToolTipText("Add a new named settings set");
        removeButton.setToolTipText("Remove the selected named settings set");
        buttonPanel.add(loadButton, new Integer(86));
        buttonPanel.add(new JLabel(), new Integer(4));
        buttonPanel.add(saveButton, new Integer(86));
        buttonPanel.add(new JLabel(), new Integer(4));
        buttonPanel.add(addButton, new Integer(86));
        buttonPanel.add(new JLabel(), new Integer(4));
        buttonPanel.add(removeButton, new Integer(86));
        add(buttonPanel);

        fillCombo();
        mssCombo.addActionListener(this);
        loadButton.addActionListener(this);
        saveButton.addActionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    /**
     * Lists "default" and the available sets, and selects the active one.
     */
    private void fillCombo()
    {
        filling = true;
        mssCombo.removeAllItems();
        mssCombo.addItem("default");

        List names = MssPreferences.getAvailableMss();
        int selected = 0;
        for (int i = 0; i < names.size(); i++) {
            mssCombo.addItem(names.get(i));
            if (names.get(i).equals(MssPreferences.getCurrentMss())) {
                selected = i + 1;
            }
        }

        mssCombo.setSelectedIndex(selected);
        removeButton.setEnabled(selected != 0);
        filling = false;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == mssCombo) {
            int index = mssCombo.getSelectedIndex();
            if (!filling && index >= 0) {
                // index 0 is the default set, whose name is empty
                MssPreferences.setCurrentMss(index == 0 ? "" : (String) mssCombo.getSelectedItem());
                removeButton.setEnabled(index != 0);
            }
        } else if (source == loadButton) {
            if (owner.getFrame().getBoard() != null) {
                owner.loadSettings();
                owner.getFrame().setUnsavedChanges(true);
                owner.getFrame().showMessage(MssPreferences.getDisplayMss() + " MSS loaded.");
            }
        } else if (source == saveButton) {
            owner.saveSettings();
        } else if (source == addButton) {
            String name = JOptionPane.showInputDialog(owner.getFrame(), "Name of the new machine settings set:",
                    "Add MSS", JOptionPane.QUESTION_MESSAGE);
            if (name != null) {
                name = name.trim();
                if (name.length() > 0 && !MssPreferences.isAvailableMss(name)) {
                    MssPreferences.addAvailableMss(name);
                    MssPreferences.setCurrentMss(name);
                    fillCombo();
                }
            }
        } else if (source == removeButton) {
            // the button is enabled only while a named set is selected
            MssPreferences.removeAvailableMss(MssPreferences.getCurrentMss());
            MssPreferences.reset();
            fillCombo();
        }
    }
}
