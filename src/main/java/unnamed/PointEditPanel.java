/*
 * Shows the selected control point of the current editor panel together with its two handles:
 * colour swatches in the top row, then rows of X and Y text fields, a remove button and a
 * continuity checkbox. refresh copies the point from the frame's selected panel into selectedPoint
 * and the fields; it runs on a "newBoardSet" settings change, from setAxisLabels and from
 * ContinuousItemListener. ContinuousItemListener reads selectedPoint and continuousBox directly,
 * so a new selection must be refreshed before that listener acts on it. All colours come from
 * AppContext.stateManager when the class loads.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit panel for points on the control curves
 */
public final class PointEditPanel extends JPanel
{
	/**
	 * ContinuousItemListener reads this field directly to reach the frame's panels.
	 */
	final ShaperFrame2 frame;

	static final Color backgroundColor;
	
	/**
	 * This block runs at class load, so AppContext.stateManager must be set before the class is
	 * first used.
	 */
	static
	{
		backgroundColor = AppContext.stateManager.backgroundColor;
	}
	
	/**
	 * These fields are static, so all PointEditPanel instances share the three swatches; because a
	 * Swing component has only one parent, only the most recently built panel shows them.
	 */
	private static ColorSwatchPanel leftHandle = new ColorSwatchPanel(AppContext.stateManager.leftHandleColor);
	private static ColorSwatchPanel midHandle = new ColorSwatchPanel(AppContext.stateManager.midHandleColor);
 	private static ColorSwatchPanel rightHandle = new ColorSwatchPanel(AppContext.stateManager.rightHandleColor);
	
	private JLabel xLabel = new JLabel("X");
	private JLabel yLabel = new JLabel("Y");

	/**
	 * refresh sets this field; null means no point is selected, and then every field is blank and
	 * disabled.
	 */
	SelectedPoint selectedPoint;
	
	/**
	 * ContinuousItemListener checks this box's state directly.
	 */
	final JCheckBox continuousBox;
	private JButton removeButton;
	private JButton collapseYellowButton;
	private JButton collapseRedButton;
	
	private JTextField pointXField;
	private JTextField handleOneXField;
	private JTextField handleTwoXField;
	private JTextField pointYField;
	private JTextField handleOneYField;
	private JTextField handleTwoYField;
		
	public PointEditPanel(ShaperFrame2 frame)
	{	
		this.frame = frame;
		frame.getSettings().addPropertyChangeListener("newBoardSet", new PointEditRefreshListener(this));
		
    ClassLoader cl = this.getClass().getClassLoader();
    ImageIcon removeIcon = new ImageIcon(cl.getResource("images/glyphicons_207_remove_2.png"));
    ImageIcon leftIcon =  new ImageIcon(cl.getResource("images/glyphicons_223_thin_right_arrow.png"));
    ImageIcon rightIcon =  new ImageIcon(cl.getResource("images/glyphicons_224_thin_arrow_left.png"));
    
		// The button starts disabled, like continuousBox, and refresh enables it once a removable
		// point is selected.
		removeButton = new JButton(removeIcon);
		removeButton.setBorder(null);
		removeButton.setPreferredSize(new Dimension(20, 20));
		removeButton.setToolTipText("Remove this point");
		removeButton.setEnabled(false);
		
		collapseYellowButton = new JButton(leftIcon);
		collapseYellowButton.setBorder(null);
		collapseYellowButton.setPreferredSize(new Dimension(20, 20));
		collapseYellowButton.setToolTipText("Collapse the yellow point to the blue");
		

		collapseRedButton = new JButton(rightIcon);
		collapseRedButton.setBorder(null);
		collapseRedButton.setPreferredSize(new Dimension(20, 20));
		collapseRedButton.setToolTipText("Collapse the red point to the blue");
		
		continuousBox = new JCheckBox();
		continuousBox.setToolTipText("Makes the point continuous");
		continuousBox.setEnabled(false);
		// The item listener fires on every change of selection state, including the setSelected
		// calls made in refresh.
		continuousBox.addItemListener(new ContinuousItemListener(this));
		
		Font smallFont = new Font("Helvetica", Font.PLAIN, 12);

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints(); 
		setLayout(gridBag);
		
		// One constraints object is reused for every cell; GridBagLayout.setConstraints stores a
		// copy, so later changes to the object leave components already placed untouched.
		constraints.insets = new Insets(3, 2, 3, 2);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		// Every cell below spans one column. Column 0 holds the axis labels, 1 the yellow handle,
		// 2 its collapse arrow, 3 the blue point, 4 the red collapse arrow, 5 the red handle, 6
		// the remove button and checkbox, and 7 the Cont label. Row 1 holds the swatches; rows 2
		// and 3 hold the X and Y fields.
		constraints.gridwidth = 1;

		// Yellow Handle ----------------------------------------
		constraints.gridx = 1;
		constraints.gridy = 1;
		gridBag.setConstraints(leftHandle, constraints);
		add(leftHandle);
		
		// Arrow to collapse the yellow point ----------------------------------------
		constraints.gridx = 2;
		constraints.gridy = 1;
		gridBag.setConstraints(collapseYellowButton, constraints);
		add(collapseYellowButton);		
		
		// Blue Point ----------------------------------------
		constraints.gridx = 3;
		constraints.gridy = 1;
		gridBag.setConstraints(midHandle, constraints);
		add(midHandle);
		
		// Arrow to collapse the red point ----------------------------------------
		constraints.gridx = 4;
		constraints.gridy = 1;
		gridBag.setConstraints(collapseRedButton, constraints);
		add(collapseRedButton);		
		
		// Red Handle ----------------------------------------
		constraints.gridx = 5;
		constraints.gridy = 1;
		gridBag.setConstraints(rightHandle, constraints);
		add(rightHandle);

		constraints.gridx = 0;
		constraints.gridy = 2;
		// The anchor stays set in the shared constraints, so it is reset to CENTER after each
		// label.
		constraints.anchor = GridBagConstraints.EAST;
		xLabel.setFont(smallFont);
		yLabel.setFont(smallFont);
		gridBag.setConstraints(xLabel, constraints);
		add(xLabel);		
		
		constraints.anchor = GridBagConstraints.CENTER;

		constraints.gridx = 1;
		constraints.gridy = 2;
		// Each field is six columns wide, and the fields sit in columns 1, 3 and 5 under the
		// matching swatches.
		handleOneXField = new JTextField(6);
		handleOneXField.setBackground(Color.WHITE);
		gridBag.setConstraints(handleOneXField, constraints);
		add(handleOneXField);		
		
		constraints.gridx = 3;
		constraints.gridy = 2;
		pointXField = new JTextField(6);
		pointXField.setBackground(Color.WHITE);
		gridBag.setConstraints(pointXField, constraints);
		add(pointXField);		
		
		constraints.gridx = 5;
		constraints.gridy = 2;
		handleTwoXField = new JTextField(6);
		handleTwoXField.setBackground(Color.WHITE);
		gridBag.setConstraints(handleTwoXField, constraints);
		add(handleTwoXField);		
		
		constraints.gridx = 6;
		constraints.gridy = 2;
		gridBag.setConstraints(removeButton, constraints);
		add(removeButton);		
		
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.EAST;
		gridBag.setConstraints(yLabel, constraints);
		add(yLabel);				
		
		constraints.anchor = GridBagConstraints.CENTER;
		
		constraints.gridx = 1;
		constraints.gridy = 3;
		handleOneYField = new JTextField(6);
		handleOneYField.setBackground(Color.WHITE);
		gridBag.setConstraints(handleOneYField, constraints);
		add(handleOneYField);		

		constraints.gridx = 3;
		constraints.gridy = 3;
		pointYField = new JTextField(6);
		pointYField.setBackground(Color.WHITE);
		gridBag.setConstraints(pointYField, constraints);
		add(pointYField);		

		constraints.gridx = 5;
		constraints.gridy = 3;
		handleTwoYField = new JTextField(6);
		handleTwoYField.setBackground(Color.WHITE);
		gridBag.setConstraints(handleTwoYField, constraints);
		add(handleTwoYField);		

		constraints.gridx = 6;
		constraints.gridy = 3;
		// WEST also stays in effect for the Cont label placed next, which keeps the label against
		// the checkbox.
		constraints.anchor = GridBagConstraints.WEST;
		
		continuousBox.setBackground(Color.WHITE);
		gridBag.setConstraints(continuousBox, constraints);
		add(continuousBox);
		
		constraints.gridx = 7;
		constraints.gridy = 3;

		JLabel l = new JLabel("Cont");
		l.setToolTipText("Makes the point continuous");
		l.setFont(smallFont);
		gridBag.setConstraints(l, constraints);
		add(l);
		
		collapseYellowButton.addActionListener(new StartPointSnapListener(this));
		collapseRedButton.addActionListener(new EndPointSnapListener(this));
		removeButton.addActionListener(new PointRemoveListener(this));	
		
		setBackground(backgroundColor);
		
		setSize(getPreferredSize());
	}
	
	/* 
	 * Sets the axis labels for the given plane code; other codes keep the current labels
	 */
	public final void setAxisLabels(int axisCode)
	{
		// Codes 0, 1, and 2 or 3 label the two field rows X/Y, Y/Z and X/Z; refresh runs
		// afterwards even when the code matched none of them.
		if (axisCode == 0 )
		{
			xLabel.setText("X");
			yLabel.setText("Y");
		}
		else if (axisCode == 1 )
		{
			xLabel.setText("Y");
			yLabel.setText("Z");		
		}
		else if (axisCode == 2 || axisCode == 3 )
		{
			xLabel.setText("X");
			yLabel.setText("Z");
		}
		
		refresh();
	}

  public final ShaperFrame2 getFrame()
  {
  	return frame;
  }
  
	/**
	 * Refreshes the panel to show the current information
	 */
  public final void refresh()
  {
  	// This assignment must stay before the setSelected call below, because that call fires
  	// ContinuousItemListener, which reads this field.
  	selectedPoint = frame.getPanel().getSelectedPanel().getSelectedHandle();
    
  	if (selectedPoint != null)
  	{
    	continuousBox.setEnabled(true);
  		// Only a point that is neither at the start nor at the end can be removed.
  		removeButton.setEnabled(!(selectedPoint.atStart || selectedPoint.atEnd));

  		BezierCurve c = selectedPoint.controlPoints;
  		
			continuousBox.setSelected(c.smooth);

			pointXField.setEnabled(true);
			handleOneXField.setEnabled(true);
			handleTwoXField.setEnabled(true);

			pointYField.setEnabled(true);
			handleOneYField.setEnabled(true);		
			handleTwoYField.setEnabled(true);
	
			UnitSystem units = frame.getUnitSystem();
			
			// The point's own coordinates come from the curve's start point, formatted in the
			// frame's unit system.
			pointXField.setText(DimensionPanel.formatValue(c.getStartPoint().getX(), units));
			pointYField.setText(DimensionPanel.formatValue(c.getStartPoint().getY(), units));
	
			// At the start point handle1 is not shown, and at the end point handle2 is not; the
			// emptied fields stay enabled.
			if (selectedPoint.atStart)
			{
				handleOneXField.setText(null);
				handleOneYField.setText(null);
			}
			else
			{
				handleOneXField.setText(DimensionPanel.formatValue(c.handle1.getX(), units));
				handleOneYField.setText(DimensionPanel.formatValue(c.handle1.getY(), units));
			}
			
			if (selectedPoint.atEnd)
			{
				handleTwoXField.setText(null);
				handleTwoYField.setText(null);					
			}
			else
			{
				handleTwoXField.setText(DimensionPanel.formatValue(c.handle2.getX(), units));
				handleTwoYField.setText(DimensionPanel.formatValue(c.handle2.getY(), units));
			}
			
  	}
  	else
  	{
	  	// With no selection, this fires ContinuousItemListener only if the box was checked, and
	  	// that listener returns at once because selectedPoint is null.
	  	continuousBox.setSelected(false);
			continuousBox.setEnabled(false);
			removeButton.setEnabled(false);
			
			this.pointXField.setText(null);
			this.pointXField.setEnabled(false);
			
			this.handleOneXField.setText(null);
			this.handleOneXField.setEnabled(false);
			
			this.handleTwoXField.setText(null);
			this.handleTwoXField.setEnabled(false);

			this.pointYField.setText(null);
			this.pointYField.setEnabled(false);
			
			this.handleOneYField.setText(null);
			this.handleOneYField.setEnabled(false);
			
			this.handleTwoYField.setText(null);
			this.handleTwoYField.setEnabled(false);
  	}
		
		repaint();
	}	
}
