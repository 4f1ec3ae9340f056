/*
 * Builds a panel that imports points from a CSV file as annotations and polylines, and keeps an
 * attribute dictionary of line widths and colours stored in a text file. The constructor lays out
 * the form, replaces the designer labels with translated text and loads the dictionary into the
 * attribute combo. Pressing Import reads the chosen file on a new thread, converts each row's
 * coordinates and groups rows that follow each other with the same name into one object. A single
 * row becomes an annotation; two or more rows become a polyline, whose width and colour come from
 * the dictionary entry matching its name. Editing, adding or deleting a dictionary entry rewrites
 * the whole dictionary file from the combo's items.
 */
package com.belteza.csvimport;

import com.belteza.annotation.AnnotationObject;
import com.belteza.annotation.AnnotationTool;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.coordinates.CoordinateConvertor;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LogHelper;
import com.belteza.measuring.MeasureNode;
import com.belteza.measuring.polyline.PolylineObject;
import com.belteza.measuring.polyline.PolylineTool;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;

/**
 * CSV Import panel.
 * 
 */
public class CSVPanel extends javax.swing.JPanel {

	/**
	 * Shared list of handler services, filled and emptied by the owning tool; the import loop
	 * searches it for the annotation and polyline tools.
	 */
	private ArrayList<DataObjectHandlerInterface> dataObjectHandlers;
	/**
	 * The CSV file.
	 */
	private File csvFile;
	/**
	 * The file chooser to select the CSV file.
	 */
	private BeltezaFileChooser fileChooser = new BeltezaFileChooser("", getClass());

	/**
	 * One parsed CSV row; after import conversion x, y and z hold the converted coordinates rather
	 * than the raw latitude, longitude and altitude.
	 */
	private class CSVEntry {

		public double x = 0.0;
		public double y = 0.0;
		public double z = 0.0;
		public String name = "";

                @Override
		public String toString() {
			// Leaves out z, so two entries at different heights print the same.
			return x + " " + y + " " + name;
		}
	}
	/**
	 * Used to convert the coordinates from the one system to the other.
	 */
	private CoordinateConvertor coordinateConverter = new CoordinateConvertor();
	/**
	 * Bundle context.
	 */
	private BundleContext context;
	/**
	 * The annotation tool.
	 */
	private AnnotationTool annotationTool;
	/**
	 * The polyline tool.
	 */
	private PolylineTool polyTool;
	/**
	 * The attribute dictionary file name.
	 */
	private final static String attributeFileName = Api.ARENA_HOME_FOLDER + "attributes.dic";
	/**
	 * The attribute dictionary file,
	 */
	private static File attributeFile;
	/**
	 * Combo item that the width spinner and colour button edit in place; null until the combo
	 * fires a selection.
	 */
	private Attribute selectedAttribute;
	/**
	 * True while the combo is being refilled from the file, so that spinner changes fired by the
	 * refill do not rewrite the file being read.
	 */
	private boolean ignoreUpdates = false;

	/**
	 * Creates new form CSVPanel
	 * @param dataObjectHandlers the annotation and polyline tools.
	 */
	public CSVPanel(ArrayList<DataObjectHandlerInterface> dataObjectHandlers, BundleContext context) {
		// Has to run first, because every label and combo used below is created inside it.
		initComponents();
		((TitledBorder) getBorder()).setTitle(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "csv_import"));
		((TitledBorder) attributePanel.getBorder()).setTitle(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "attribute_dictionary"));
		widthLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "width") + ":");
		colourLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "colour") + ":");
		addButton.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "add"));
		deleteButton.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "delete"));
		fileLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "file") + ":");
		latitudeLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "latitude") + ":");
		longitudeLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "longitude") + ":");
		altitudeLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "altitude") + ":");
		nameLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "name_column") + ":");
		gpsLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "gps") + " (m):");
		processButton.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "import"));
		processLabel.setText(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "process"));
		this.dataObjectHandlers = dataObjectHandlers;
		this.context = context;
		fileChooser.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// Directories must pass so the user can browse into them; the extension test is
				// case-insensitive, so "DATA.CSV" is listed too.
				if (f.isDirectory() || f.getAbsolutePath().toLowerCase().endsWith(".csv")) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return "*.csv";
			}
		});
		// Fills the attribute combo before the panel is shown, so a saved dictionary is ready for
		// the first import.
		readAttributesFile();
	}

	/**
	 * Read all attributes and load them.
	 */
	private void readAttributesFile() {
		ignoreUpdates = true;
		attributeFile = new File(attributeFileName);
		// The combo is rebuilt from scratch, so entries that were deleted or renamed in memory are
		// replaced by what the file holds.
		attributeCombo.removeAllItems();
		if (attributeFile.exists()) {
			try (BufferedReader br = new BufferedReader(new FileReader(attributeFile))) {
				String line = "";
				// Each entry takes three lines, name, width and packed RGB colour, written in that
				// order by updateAttributeFile.
				while ((line = br.readLine()) != null) {
					Attribute a = new Attribute(line);
					// If the file ends partway through an entry, readLine returns null and this
					// throws; the catch logs it and the entries read so far stay in the combo.
					a.setWidth(new Double(br.readLine()));
					// The value written is getRGB, which includes the alpha byte, so an opaque
					// colour is stored as a negative number; this Color constructor reads only the
					// low 24 bits and makes the colour opaque again.
					a.setColour(new Color(new Integer(br.readLine())));
					// Adding the first item to an empty combo selects it and fires an action
					// event, which sets selectedAttribute and the spinner while ignoreUpdates is
					// still true.
					attributeCombo.addItem(a);
				}
			} catch (Exception e) {
				LogHelper.logError(getClass(), e.getStackTrace());
			}
		}
		ignoreUpdates = false;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		mainPanel = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		attributePanel = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		widthLabel = new javax.swing.JLabel();
		widthSpinner = new javax.swing.JSpinner();
		colourLabel = new javax.swing.JLabel();
		colourButton = new javax.swing.JButton();
		addButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		attributeCombo = new javax.swing.JComboBox<>();
		jPanel1 = new javax.swing.JPanel();
		fileLabel = new javax.swing.JLabel();
		fileButton = new javax.swing.JButton();
		latitudeLabel = new javax.swing.JLabel();
		latCombo = new javax.swing.JComboBox<>();
		longitudeLabel = new javax.swing.JLabel();
		lonCombo = new javax.swing.JComboBox<>();
		altitudeLabel = new javax.swing.JLabel();
		altCombo = new javax.swing.JComboBox<>();
		nameLabel = new javax.swing.JLabel();
		nameCombo = new javax.swing.JComboBox<>();
		gpsLabel = new javax.swing.JLabel();
		elevationSpinner = new javax.swing.JSpinner();
		processLabel = new javax.swing.JLabel();
		processButton = new javax.swing.JButton();

		setBorder(javax.swing.BorderFactory.createTitledBorder("CSV Import"));
		setMinimumSize(new java.awt.Dimension(300, 0));
		setLayout(new java.awt.BorderLayout());

		mainPanel.setLayout(new java.awt.BorderLayout());

		jPanel2.setLayout(new java.awt.BorderLayout());

		attributePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Attribute Dictionary"));
		attributePanel.setLayout(new java.awt.BorderLayout(2, 2));

		// Three rows of two cells: width, colour, then the add and delete buttons.
		jPanel3.setLayout(new java.awt.GridLayout(3, 2, 2, 2));

		widthLabel.setText("Width:");
		jPanel3.add(widthLabel);

		// Width starts at 3 and may run from 1 to 100 in steps of 1; this value is stored on the
		// selected attribute.
		widthSpinner.setModel(new javax.swing.SpinnerNumberModel(3.0d, 1.0d, 100.0d, 1.0d));
		widthSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				widthSpinnerStateChanged(evt);
			}
		});
		jPanel3.add(widthSpinner);

		colourLabel.setText("Colour:");
		jPanel3.add(colourLabel);

		colourButton.setText("...");
		colourButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				colourButtonActionPerformed(evt);
			}
		});
		jPanel3.add(colourButton);

		addButton.setText("Add");
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addButtonActionPerformed(evt);
			}
		});
		jPanel3.add(addButton);

		deleteButton.setText("Delete");
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});
		jPanel3.add(deleteButton);

		attributePanel.add(jPanel3, java.awt.BorderLayout.CENTER);

		attributeCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				attributeComboActionPerformed(evt);
			}
		});
		attributePanel.add(attributeCombo, java.awt.BorderLayout.NORTH);

		jPanel2.add(attributePanel, java.awt.BorderLayout.NORTH);

		jPanel1.setMinimumSize(new java.awt.Dimension(242, 200));
		// Seven rows of label and control: file, four column choices, height correction and
		// import.
		jPanel1.setLayout(new java.awt.GridLayout(7, 2, 2, 2));

		fileLabel.setText("Select File:");
		jPanel1.add(fileLabel);

		fileButton.setText("...");
		fileButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fileButtonActionPerformed(evt);
			}
		});
		jPanel1.add(fileButton);

		latitudeLabel.setText("Latitude Column:");
		jPanel1.add(latitudeLabel);

		// Items show columns counted from 1, but the import uses the selected index, so "1" reads
		// field 0 of each row.
		latCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}));
		jPanel1.add(latCombo);

		longitudeLabel.setText("Longitude Column:");
		jPanel1.add(longitudeLabel);

		lonCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}));
		// Default columns are 1, 2, 3 and 4 for latitude, longitude, altitude and name.
		lonCombo.setSelectedIndex(1);
		jPanel1.add(lonCombo);

		altitudeLabel.setText("Altitude Column:");
		jPanel1.add(altitudeLabel);

		altCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}));
		altCombo.setSelectedIndex(2);
		jPanel1.add(altCombo);

		nameLabel.setText("Name Column:");
		jPanel1.add(nameLabel);

		nameCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}));
		nameCombo.setSelectedIndex(3);
		nameCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				nameComboActionPerformed(evt);
			}
		});
		jPanel1.add(nameCombo);

		gpsLabel.setText("GPS Correction (m):");
		jPanel1.add(gpsLabel);

		// No bounds, so the correction may be negative; it is added in metres to every altitude
		// read.
		elevationSpinner.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));
		jPanel1.add(elevationSpinner);

		processLabel.setText("Process:");
		jPanel1.add(processLabel);

		processButton.setText("Import");
		processButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				processButtonActionPerformed(evt);
			}
		});
		jPanel1.add(processButton);

		jPanel2.add(jPanel1, java.awt.BorderLayout.CENTER);

		mainPanel.add(jPanel2, java.awt.BorderLayout.CENTER);

		add(mainPanel, java.awt.BorderLayout.NORTH);
	}// </editor-fold>//GEN-END:initComponents

    private void fileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileButtonActionPerformed
		// Cancelling keeps the earlier file; until one is chosen csvFile stays null and Import
		// does nothing.
		if (fileChooser.showOpenDialog(this) == fileChooser.APPROVE_OPTION) {
			csvFile = fileChooser.getSelectedFile();
		}
    }//GEN-LAST:event_fileButtonActionPerformed

    private void processButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_processButtonActionPerformed
        // The file is read and objects are created on a new thread, so the event thread returns at
        // once even for large files.
        new Thread(new Runnable() {
            public void run() {
                // If the coordinate convertor cannot be configured, nothing is imported.
                if (coordinateConverter.configureConvertor()) {
                    // The handlers are searched again on each import until an annotation tool has
                    // been found.
                    if (annotationTool == null) {
                        // Get the annotation and polyline tools
                        for (DataObjectHandlerInterface dohi : dataObjectHandlers) {
                            if (dohi instanceof AnnotationTool) {
                                annotationTool = (AnnotationTool) dohi;
                            }
                            if (dohi instanceof PolylineTool) {
                                polyTool = (PolylineTool) dohi;
                            }
                        }
                    }
                    // The entries in the CSV file.
                    ArrayList<CSVEntry> entries = new ArrayList<CSVEntry>();
                    if (csvFile != null) {
                        try (BufferedReader br = new BufferedReader(new FileReader(csvFile))) {
                            String stringToParse = "";
                            while ((stringToParse = br.readLine()) != null) {
                                // A limit of -1 keeps trailing empty fields, so "51.5,-0.1,10,"
                                // still has four fields and the name column reads "".
                                String[] data = stringToParse.split(",", -1);
                                CSVEntry entry = new CSVEntry();
                                try {
                                    entry.x = new Double(data[latCombo.getSelectedIndex()]);
                                    entry.y = new Double(data[lonCombo.getSelectedIndex()]);
                                    // Example with default columns and a correction of 2: the row
                                    // "51.5,-0.1,10,Road#1" gives x 51.5, y -0.1, z 12.0 and name
                                    // "Road#1".
                                    entry.z = new Double(data[altCombo.getSelectedIndex()]) + (Double) elevationSpinner.getValue();
                                    entry.name = data[nameCombo.getSelectedIndex()];
                                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                                    // Skip a header or a row without the chosen columns
                                    LogHelper.logError(getClass(), e.getStackTrace());
                                    // A header line fails the number parse and is dropped here
                                    // instead of stopping the import.
                                    continue;
                                }
                                double[] result = {entry.x, entry.y, entry.z};
                                // The convertor rewrites the array in place; the converted values
                                // are read back from it into the entry.
                                coordinateConverter.transformValuesToXYZ(result);
                                entry.x = result[0];
                                entry.y = result[1];
                                entry.z = result[2];
                                entries.add(entry);
                            }
                            ArrayList<CSVEntry> subList = new ArrayList<CSVEntry>();
                            // Create the objects
                            for (CSVEntry entry : entries) {
                                // Only rows next to each other are grouped; names A, A, B, A give
                                // a two-point polyline A, an annotation B and then a separate
                                // annotation A.
                                if (!subList.isEmpty() && !entry.name.equals(subList.get(0).name)) {
                                    // This is a new object
                                    if (subList.size() == 1) {
                                        addAnnotation(subList.get(0));
                                    } else {
                                        addPolyline(subList);
                                    }
                                    subList.clear();
                                    subList.add(entry);
                                } else {
                                    subList.add(entry);
                                }
                            }
                            // The loop above only flushes a group when a new name starts, so the
                            // last group is written here.
                            if (!subList.isEmpty()) {
                                // Write last object
                                if (subList.size() == 1) {
                                    addAnnotation(subList.get(0));
                                } else {
                                    addPolyline(subList);
                                }
                            }
                        } catch (Exception e) {
                            LogHelper.logError(getClass(), e.getStackTrace());
                        }
                    }
                }
            }
        }).start();
    }//GEN-LAST:event_processButtonActionPerformed

	/**
	 * Places a labelled annotation at the converted point and hands it to the annotation tool
	 * found by the import.
	 */
	private void addAnnotation(CSVEntry entry) {
		AnnotationObject ao = new AnnotationObject(context, entry.name, new Vec4(entry.x, entry.y, entry.z));
		annotationTool.createObjectDBNode(ao.toDBNode());
	}

	private void addPolyline(ArrayList<CSVEntry> subList) {
		// Copies the combo items first so the name lookup below works on a plain list.
		ArrayList<Attribute> attributes = new ArrayList<>();
		for (int i = 0; i < attributeCombo.getItemCount(); i++) {
			attributes.add((Attribute) attributeCombo.getItemAt(i));
		}

		// The polyline takes the name of the group's first row, which is shared by every row in
		// it.
		PolylineObject po = new PolylineObject(context, subList.get(0).name, 4);
		for (CSVEntry csvEntry : subList) {
			po.getPointList().add(new MeasureNode(new Vec4(csvEntry.x, csvEntry.y, csvEntry.z), true));
		}

		// Check polyline name for attempt to lookup attribute
		String idName = po.getName().toLowerCase();
		// Everything from the last "#" is dropped, so "Road#2" and "road#7" both match an
		// attribute named "Road", and "a#b#c" is looked up as "a#b".
		if (idName.contains("#")) {
			// Remove everything from the last #
			idName = po.getName().substring(0, po.getName().lastIndexOf("#")).toLowerCase();
		}
		// Comparison is case-insensitive and the first matching attribute wins; with no match the
		// polyline keeps its default colour and width.
		for (Attribute attribute : attributes) {
			if (attribute.toString().toLowerCase().equals(idName)) {
				po.setColour(attribute.getColour());
				po.setLineWidth(attribute.getWidth());
				break;
			}
		}

		// Stores the finished polyline through the polyline tool found by the import.
		polyTool.createObjectDBNode(po.toDBNode());
	}

	/**
	 * Write all attributes to the file.
	 */
	private void updateAttributeFile() {
		try {
			// The file is overwritten, not appended to, so it always mirrors the combo's current
			// items and order.
			BufferedWriter bw = new BufferedWriter(new FileWriter(attributeFile, false));
			for (int i = 0; i < attributeCombo.getItemCount(); i++) {
				Attribute a = (Attribute) attributeCombo.getItemAt(i);
				bw.write(a.toString());
				bw.newLine();
				// Width, then colour, follow the name, giving the three-line layout that
				// readAttributesFile expects.
				bw.write(a.getWidth() + "");
				bw.newLine();
				bw.write(a.getColour().getRGB() + "");
				bw.newLine();
			}
			bw.flush();
			bw.close();
		} catch (Exception e) {
			LogHelper.logError(getClass(), e.getStackTrace());
		}
	}

    /**
     * Fires on every selection change, including those caused by adding and removing items.
     */
    private void attributeComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_attributeComboActionPerformed
		// Get selected object from attribute dictionary
		selectedAttribute = (Attribute) attributeCombo.getSelectedItem();
		// Update fields
		if (selectedAttribute != null) {
			// Setting the spinner fires widthSpinnerStateChanged, which writes this same width
			// back to the attribute.
			widthSpinner.setValue(new Double(selectedAttribute.getWidth()));
		}
    }//GEN-LAST:event_attributeComboActionPerformed

    private void widthSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_widthSpinnerStateChanged
		if (selectedAttribute != null) {
			// The width changes in memory at once, but reaches the file only when no reload is
			// running.
			selectedAttribute.setWidth((Double) widthSpinner.getValue());
			if (!ignoreUpdates) {
				updateAttributeFile();
			}
		}
    }//GEN-LAST:event_widthSpinnerStateChanged

    private void colourButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_colourButtonActionPerformed
		// Get new colour selection
		if (selectedAttribute != null) {
			// A cancelled dialog returns null and leaves the colour and the file unchanged.
			Color newColour = JColorChooser.showDialog(colourButton, "", selectedAttribute.getColour());
			if (newColour != null) {
				selectedAttribute.setColour(newColour);
				updateAttributeFile();
			}
		}
    }//GEN-LAST:event_colourButtonActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
		// Create dialog to get name
		String newAttributeName = (String) JOptionPane.showInputDialog(LayoutHelper.getMainFrame(), Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "name"), "", JOptionPane.PLAIN_MESSAGE, Api.resizeIcon(new ImageIcon(Activator.class.getClassLoader().getResource("icons/csv.png")), 32), null, Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "name"));
		// A cancelled or empty name adds nothing; a name already in the list is added again as a
		// separate entry.
		if (newAttributeName != null && !newAttributeName.isEmpty()) {
			Attribute newAttribute = new Attribute(newAttributeName);
			ArrayList<Attribute> attributes = new ArrayList<Attribute>();
			attributes.add(newAttribute);
			for (int i = 0; i < attributeCombo.getItemCount(); i++) {
				Attribute a = (Attribute) attributeCombo.getItemAt(i);
				attributes.add(a);
			}
			// Sorted by name with case-sensitive comparison, so "Zone" comes before "road".
			Collections.sort(attributes, new CustomComparator());
			// The combo is emptied and refilled in sorted order, because a combo cannot be sorted
			// in place.
			attributeCombo.removeAllItems();
			for (Attribute a : attributes) {
				attributeCombo.addItem(a);
			}
			updateAttributeFile();
		}
    }//GEN-LAST:event_addButtonActionPerformed

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
		if (selectedAttribute != null) {
			// The item is removed first and the file rewritten without it; the reload then
			// rebuilds the combo and its selection from that file.
			attributeCombo.removeItem(selectedAttribute);
			updateAttributeFile();
			readAttributesFile();
		}
    }//GEN-LAST:event_deleteButtonActionPerformed

    /**
     * Nothing to do here; the name column is read from nameCombo only when Import runs.
     */
    private void nameComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nameComboActionPerformed
    }//GEN-LAST:event_nameComboActionPerformed

	/**
	 * Orders attributes by their text form, which is also the name stored in the dictionary file
	 * and matched against polyline names.
	 */
	private class CustomComparator implements java.util.Comparator<Attribute> {

		@Override
		public int compare(Attribute o1, Attribute o2) {
			return o1.toString().compareTo(o2.toString());
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton addButton;
	/**
	 * Raw combo types; the import reads only their selected index and the dictionary code casts
	 * each item to Attribute.
	 */
	private javax.swing.JComboBox altCombo;
	private javax.swing.JLabel altitudeLabel;
	private javax.swing.JComboBox attributeCombo;
	private javax.swing.JPanel attributePanel;
	private javax.swing.JButton colourButton;
	private javax.swing.JLabel colourLabel;
	private javax.swing.JButton deleteButton;
	private javax.swing.JSpinner elevationSpinner;
	private javax.swing.JButton fileButton;
	private javax.swing.JLabel fileLabel;
	private javax.swing.JLabel gpsLabel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JComboBox latCombo;
	private javax.swing.JLabel latitudeLabel;
	private javax.swing.JComboBox lonCombo;
	private javax.swing.JLabel longitudeLabel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JComboBox nameCombo;
	private javax.swing.JLabel nameLabel;
	private javax.swing.JButton processButton;
	private javax.swing.JLabel processLabel;
	private javax.swing.JLabel widthLabel;
	private javax.swing.JSpinner widthSpinner;
	// End of variables declaration//GEN-END:variables
}
