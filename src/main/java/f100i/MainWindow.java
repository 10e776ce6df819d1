/*
 * Runs the main window of a program editor that drives a signal generator through a
 * GeneratorController. The constructor builds the widgets, then initSettings reads the settings
 * file in the .f100 folder of the user's home, reopens the last file, restores the log and starts
 * a poll timer, and styleComponents then applies the loaded sizes and removes some widgets.
 * Buttons and menu items reach handlers through listener classes that receive this window. Those
 * handlers either change the editor text (new, open, append, save) or assign a command code on the
 * controller. The run state, the repeat counters, the settings and several widgets are
 * package-private, so other classes in the package can share them.
 */
package f100i;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MainWindow extends javax.swing.JFrame 

{
    /**
     * Set to a fixed name in initSettings; setCurrentFile adds it after the file name and " - " in
     * every window title.
     */
    private String appTitle;
    /**
     * Created in the constructor before initComponents and initSettings, because initSettings
     * already passes the stored port and HTTP ports to it. Most handlers talk to it by assigning
     * its command field.
     */
    final GeneratorController generator;
    /**
     * Starts as a placeholder name that need not exist on disk; the untitled flag, not this field,
     * decides whether save() asks for a path.
     */
    private File currentFile = new File("untitled.frq");
    /**
     * Cleared by a full load, by New and by a successful save, and set when text is appended;
     * exitProgram reads it to decide whether to offer saving.
     */
    boolean modified = false;
    /**
     * While true, save() hands over to saveAs() so the user picks a path; a failed write sets it
     * back to true.
     */
    private boolean untitled = true;
    private static ProgramLoader loader;
    SessionState session;
    /**
     * Fires PollTimerListener every 225 ms once initSettings starts it.
     */
    private javax.swing.Timer pollTimer;
    /**
     * runState takes these values. This class sets LOADING when a program is added and RUNNING
     * when one starts, and several handlers refuse to act while it is RUNNING.
     */
    static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    static final int STATE_RUNNING = 3;
    int runState = STATE_IDLE;
    /**
     * Ten slots, newest at index 0, with null meaning empty; each index matches the same index in
     * recentItems and the settings key "path" plus that index.
     */
    private String[] recentPaths;
    /**
     * Loaded from and stored to f100.cfg; holds font sizes, status height, recent paths, last
     * file, port, HTTP ports and the repeat values.
     */
    Properties settings;
    private String settingsPath;
    private javax.swing.JMenuItem[] recentItems;
    private String disclaimerPath = "Disclaimer.html";
    private String disclaimerFileName = "Disclaimer.html";
    private String defaultDirectory;
    /**
     * Passed to openFiles by Open and Append; while it is null the file chooser opens in its
     * default directory.
     */
    private String openDirectory;
    /**
     * Absolute path of the file last loaded or saved, kept in settings as "lastfile". File
     * choosers start from it, and JFileChooser uses the parent folder when given a path that is
     * not a directory.
     */
    private String lastFilePath;
    private int menuFontSize = 16;
    /**
     * A byte, so the parsed setting is narrowed: a stored 200 becomes -56, which the check for
     * values below 5 then resets to 15.
     */
    private byte buttonFontSize;
    int editFontSize;
    /**
     * Preferred height in pixels of the Status/Log tab pane, read from "statusheight".
     */
    private int statusHeight = 275;
    /**
     * The sign is the on/off switch and the size is the number of runs: -3 means repeat is off
     * with three runs remembered, 3 means on. onRepeatToggled flips the sign.
     */
    int repeatCount;
    /**
     * Runs still to come after the current one; runProgram sets it to repeatCount - 1 when repeat
     * is on, so 3 gives 2, and to 0 when it is off.
     */
    int repeatsLeft;
    boolean paused;
    /**
     * Start of the current run in whole seconds since the epoch, from milliseconds divided by
     * 1000.
     */
    long runStartTime;
    /**
     * Read from the "repeattime" setting, with 28800 when the key is absent.
     */
    long repeatInterval;
    /**
     * One action shared by all ten recent-file items, which carry the names openPath0 to
     * openPath9.
     */
    RecentFileAction recentAction;

    /**
     * The order matters: initSettings writes loaded values into widgets that initComponents
     * creates and calls the controller, and styleComponents reads the font sizes and status height
     * that initSettings loads.
     */
    public MainWindow() 
    {
        generator = new GeneratorController();
	initComponents();
        initSettings();
        styleComponents();
        
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured, since the layout at the end refers to
        // all of them.
        openButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        runButton = new javax.swing.JToggleButton();
        stopButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JToggleButton();
        holdButton = new javax.swing.JToggleButton();
        skipButton = new javax.swing.JButton();
        openRecentButton = new javax.swing.JButton();
        updateFrequenciesButton = new javax.swing.JButton();
        repeatButton = new javax.swing.JButton();
        splitPane = new javax.swing.JSplitPane();
        leftScroll = new javax.swing.JScrollPane();
        programEditor = new javax.swing.JTextPane();
        rightScroll = new javax.swing.JScrollPane();
        infoPane = new javax.swing.JEditorPane();
        tabbedPane = new javax.swing.JTabbedPane();
        statusScroll = new javax.swing.JScrollPane();
        statusPane = new javax.swing.JTextPane();
        logScroll = new javax.swing.JScrollPane();
        logPane = new javax.swing.JTextPane();
        statusField = new javax.swing.JTextField();
        portField = new javax.swing.JTextField();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        newItem = new javax.swing.JMenuItem();
        openItem = new javax.swing.JMenuItem();
        openRecentMenu = new javax.swing.JMenu();
        saveItem = new javax.swing.JMenuItem();
        saveAsItem = new javax.swing.JMenuItem();
        gotoLineItem = new javax.swing.JMenuItem();
        fileSeparatorOne = new javax.swing.JPopupMenu.Separator();
        runItem = new javax.swing.JMenuItem();
        stopItem = new javax.swing.JMenuItem();
        pauseItem = new javax.swing.JMenuItem();
        holdItem = new javax.swing.JMenuItem();
        skipItem = new javax.swing.JMenuItem();
        fileSeparatorTwo = new javax.swing.JPopupMenu.Separator();
        copyToGeneratorItem = new javax.swing.JMenuItem();
        deleteAutoRunItem = new javax.swing.JMenuItem();
        propertiesItem = new javax.swing.JMenuItem();
        fileSeparatorThree = new javax.swing.JPopupMenu.Separator();
        exitItem = new javax.swing.JMenuItem();
        editMenu = new javax.swing.JMenu();
        cutItem = new javax.swing.JMenuItem();
        copyItem = new javax.swing.JMenuItem();
        pasteItem = new javax.swing.JMenuItem();
        toolsMenu = new javax.swing.JMenu();
        installVideosItem = new javax.swing.JMenuItem();
        wifiSetupItem = new javax.swing.JMenuItem();
        deviceInfoItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        userGuideItem = new javax.swing.JMenuItem();
        aboutItem = new javax.swing.JMenuItem();

        // Replaced with DO_NOTHING_ON_CLOSE at the end of initSettings, so closing the window is
        // then left to WindowExitListener instead of ending the JVM at once.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Registered before the frame is first shown, so the one-time opened event reaches it.
        addWindowListener(new WindowOpenedListener(this));

        // These fonts are replaced in styleComponents with Arial at the stored button size.
        openButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        openButton.setText("Open Program");
        openButton.setContentAreaFilled(false);
        openButton.setFocusPainted(false);
        openButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        // Each listener object receives this window, so it can reach the package-private fields
        // and handlers here.
        openButton.addActionListener(new OpenButtonListener(this));

        addButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        addButton.setText("Add Program (Stack)");
        addButton.setContentAreaFilled(false);
        addButton.setFocusPainted(false);
        addButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        addButton.addActionListener(new AddProgramListener(this));

        saveButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        saveButton.setText("Save");
        saveButton.setContentAreaFilled(false);
        saveButton.setFocusPainted(false);
        saveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        saveButton.addActionListener(new SaveButtonListener(this));

        runButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        runButton.setText("Run");
        runButton.setContentAreaFilled(false);
        runButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        runButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        // A click on a toggle button flips its selected state before the listener runs, which is
        // why runProgram re-selects it when a run is already going.
        runButton.addActionListener(new RunButtonListener(this));

        stopButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        stopButton.setText("Stop");
        stopButton.setContentAreaFilled(false);
        stopButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        stopButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        stopButton.addActionListener(new StopButtonListener(this));

        // Pause and Hold get no font here; styleComponents sets one later like the other buttons.
        pauseButton.setText("Pause");
        pauseButton.setContentAreaFilled(false);
        pauseButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        pauseButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        pauseButton.addActionListener(new PauseButtonListener(this));

        holdButton.setText("Hold");
        holdButton.setContentAreaFilled(false);
        holdButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        holdButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        holdButton.addActionListener(new HoldButtonListener(this));

        skipButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        skipButton.setText("Skip");
        skipButton.setContentAreaFilled(false);
        skipButton.setFocusPainted(false);
        skipButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        skipButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        skipButton.addActionListener(new SkipButtonListener(this));

        openRecentButton.setText("Open recent");
        openRecentButton.setContentAreaFilled(false);
        openRecentButton.setFocusPainted(false);
        openRecentButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openRecentButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        openRecentButton.addActionListener(new OpenRecentButtonListener(this));

        updateFrequenciesButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        updateFrequenciesButton.setText("Update frequencies");
        updateFrequenciesButton.setContentAreaFilled(false);
        updateFrequenciesButton.setFocusPainted(false);
        updateFrequenciesButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        updateFrequenciesButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        updateFrequenciesButton.addActionListener(new UpdateFrequenciesListener(this));

        repeatButton.setFont(new java.awt.Font("Liberation Sans", 0, 15)); // NOI18N
        repeatButton.setText("Repeat");
        repeatButton.setContentAreaFilled(false);
        repeatButton.setFocusPainted(false);
        repeatButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        repeatButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        repeatButton.addActionListener(new RepeatButtonListener(this));

        // The right side set below is dropped in styleComponents, so this divider position only
        // matters until then.
        splitPane.setDividerLocation(250);
        splitPane.setDividerSize(4);
        splitPane.setAlignmentX(0.5F);
        splitPane.setAlignmentY(0.5F);

        leftScroll.setBackground(new java.awt.Color(255, 255, 255));

        programEditor.setFont(new java.awt.Font("Monospaced", 0, 15)); // NOI18N
        programEditor.setMargin(new java.awt.Insets(4, 7, 2, 7));
        programEditor.setMinimumSize(new java.awt.Dimension(100, 22));
        programEditor.setName(""); // NOI18N
        leftScroll.setViewportView(programEditor);

        splitPane.setLeftComponent(leftScroll);

        infoPane.setEditable(false);
        infoPane.setBackground(new java.awt.Color(255, 255, 255));
        infoPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 8, 8, 5));
        infoPane.setContentType("text/html");
        // An empty HTML page; infoPane leaves the window when styleComponents clears the split
        // pane's right component.
        infoPane.setText("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n     \n    </p>\n  </body>\n</html>\n");
        rightScroll.setViewportView(infoPane);

        splitPane.setRightComponent(rightScroll);

        tabbedPane.setBackground(new java.awt.Color(255, 255, 255));

        statusPane.setEditable(false);
        statusPane.setBackground(new java.awt.Color(255, 255, 255));
        statusPane.setFont(new java.awt.Font("Monospaced", 0, 15)); // NOI18N
        statusPane.setToolTipText("");
        statusPane.setMargin(new java.awt.Insets(4, 10, 2, 6));
        statusScroll.setViewportView(statusPane);

        // Tab index 0 is Status and 1 is Log; runProgram and onUpdateFrequenciesClicked select
        // index 0.
        tabbedPane.addTab("Status", statusScroll);

        logScroll.setViewportView(logPane);

        tabbedPane.addTab("Log", logScroll);

        statusField.setEditable(false);
        statusField.setBackground(UIManager.getDefaults().getColor("Menu.background")
        );
        statusField.setToolTipText("");
        statusField.setMargin(new java.awt.Insets(2, 8, 2, 8));
        statusField.addActionListener(new StatusFieldListener(this));

        // Read-only display of the selected port, or "Default port" when the settings hold none.
        portField.setEditable(false);
        portField.setBackground(UIManager.getDefaults().getColor("Menu.background")
        );
        portField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        portField.setMargin(new java.awt.Insets(2, 8, 2, 6));

        menuBar.setMargin(new java.awt.Insets(4, 2, 4, 2));
        menuBar.setPreferredSize(new java.awt.Dimension(177, 36));

        fileMenu.setText(" File");
        fileMenu.setContentAreaFilled(false);
        fileMenu.addActionListener(new FileMenuListener(this));

        newItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        newItem.setText("New");
        newItem.addActionListener(new NewItemListener(this));
        fileMenu.add(newItem);

        openItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        openItem.setText("Open");
        openItem.addActionListener(new OpenItemListener(this));
        fileMenu.add(openItem);

        // Filled in initSettings and rebuilt by addRecentFile, but styleComponents takes it out of
        // the File menu, so the recent list is reached through the Open recent button's popup.
        openRecentMenu.setText("Open recent");
        openRecentMenu.addActionListener(new OpenRecentMenuListener(this));
        fileMenu.add(openRecentMenu);

        saveItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        saveItem.setText("Save");
        saveItem.addActionListener(new SaveItemListener(this));
        fileMenu.add(saveItem);

        saveAsItem.setText("Save As ...");
        saveAsItem.addActionListener(new SaveAsItemListener(this));
        fileMenu.add(saveAsItem);

        gotoLineItem.setText("Goto line ...");
        gotoLineItem.addActionListener(new GotoLineItemListener(this));
        fileMenu.add(gotoLineItem);
        fileMenu.add(fileSeparatorOne);

        runItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        runItem.setText("Run");
        runItem.addActionListener(new RunItemListener(this));
        fileMenu.add(runItem);

        stopItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        stopItem.setText("Stop");
        stopItem.addActionListener(new StopItemListener(this));
        fileMenu.add(stopItem);

        pauseItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        pauseItem.setText("Pause");
        pauseItem.addActionListener(new PauseItemListener(this));
        fileMenu.add(pauseItem);

        holdItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        holdItem.setText("Hold");
        holdItem.addActionListener(new HoldItemListener(this));
        fileMenu.add(holdItem);

        skipItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_K, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        skipItem.setText("Skip");
        skipItem.addActionListener(new SkipItemListener(this));
        fileMenu.add(skipItem);
        fileMenu.add(fileSeparatorTwo);

        copyToGeneratorItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        copyToGeneratorItem.setText("Copy to generator ...");
        copyToGeneratorItem.addActionListener(new CopyToGeneratorListener(this));
        fileMenu.add(copyToGeneratorItem);

        deleteAutoRunItem.setText("Delete auto run");
        deleteAutoRunItem.addActionListener(new DeleteAutoRunItemListener(this));
        fileMenu.add(deleteAutoRunItem);

        propertiesItem.setText("Properties ...");
        propertiesItem.addActionListener(new PropertiesItemListener(this));
        fileMenu.add(propertiesItem);
        fileMenu.add(fileSeparatorThree);

        exitItem.setText("Exit");
        exitItem.addActionListener(new ExitItemListener(this));
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        editMenu.setText("Edit");
        editMenu.setContentAreaFilled(false);

        // Cut and Copy get their action listeners in styleComponents, not here.
        cutItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        cutItem.setText("Cut");
        editMenu.add(cutItem);

        copyItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        copyItem.setText("Copy");
        editMenu.add(copyItem);

        pasteItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        pasteItem.setText("Paste");
        pasteItem.addActionListener(new PasteMenuListener(this));
        editMenu.add(pasteItem);

        menuBar.add(editMenu);

        toolsMenu.setText("Tools");
        toolsMenu.setContentAreaFilled(false);
        toolsMenu.addActionListener(new ToolsMenuListener(this));

        installVideosItem.setText("Install videos");
        installVideosItem.addActionListener(new InstallVideosItemListener(this));
        toolsMenu.add(installVideosItem);

        wifiSetupItem.setText("Wifi setup");
        wifiSetupItem.addActionListener(new WifiSetupItemListener(this));
        toolsMenu.add(wifiSetupItem);

        deviceInfoItem.setText("Device info");
        deviceInfoItem.addActionListener(new DeviceInfoItemListener(this));
        toolsMenu.add(deviceInfoItem);

        menuBar.add(toolsMenu);

        helpMenu.setText("Help");
        helpMenu.setContentAreaFilled(false);

        userGuideItem.setText("User guide");
        userGuideItem.addActionListener(new UserGuideItemListener(this));
        helpMenu.add(userGuideItem);

        aboutItem.setText("About");
        aboutItem.addActionListener(new AboutItemListener(this));
        helpMenu.add(aboutItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // Three stacked bands: the button row, then the split pane and the tab pane, which both
        // stretch, then a row with the status field on the left and the port field on the right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tabbedPane)
                            .addComponent(splitPane)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openButton, javax.swing.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(addButton, javax.swing.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton, javax.swing.GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(runButton, javax.swing.GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(stopButton, javax.swing.GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pauseButton, javax.swing.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(holdButton, javax.swing.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(skipButton, javax.swing.GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                                .addComponent(openRecentButton, javax.swing.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(updateFrequenciesButton, javax.swing.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(repeatButton, javax.swing.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(statusField, javax.swing.GroupLayout.PREFERRED_SIZE, 420, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(portField, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(14, 14, 14)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pauseButton)
                    .addComponent(stopButton)
                    .addComponent(runButton)
                    .addComponent(holdButton)
                    .addComponent(skipButton)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(openRecentButton)
                        .addComponent(updateFrequenciesButton))
                    .addComponent(saveButton)
                    .addComponent(addButton)
                    .addComponent(openButton)
                    .addComponent(repeatButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(splitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(portField, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9))
        );

        // Sizes the frame to the preferred sizes; styleComponents packs again after it changes
        // sizes and removes widgets.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onSaveClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSaveClicked
        save();
    }//GEN-LAST:event_onSaveClicked

    /**
     * Clearing modified after setText keeps the blank document counted as unmodified whatever the
     * document listener does with that change; the current-file name returns to the placeholder.
     */
    void onNewClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNewClicked
        programEditor.setText("");
        untitled = true;
        modified = false;
        setCurrentFile(new File("untitled.frq"));
    }//GEN-LAST:event_onNewClicked

    /**
     * Shows fixed text plus the running Java version, taken from the java.version system property.
     */
    final void onAboutClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAboutClicked
        JOptionPane.showMessageDialog(null,"\nExampleSoft  f100i \nhttp://examplesoft.example\n\nVersion " + " " + " 7.0 "
            + " \nJava version " + 
            System.getProperty("java.version")
            + "\n\nCompatible with F165i/F101/F104 generators."
            + "          \n\n"
            , "About f100i", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_onAboutClicked

    final void onStatusFieldAction(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onStatusFieldAction
    {//GEN-HEADEREND:event_onStatusFieldAction
    }//GEN-LAST:event_onStatusFieldAction

    final void onPauseClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPauseClicked
        pauseProgram();
    }//GEN-LAST:event_onPauseClicked

    final void onExitClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onExitClicked
        exitProgram();
    }//GEN-LAST:event_onExitClicked

    final void onRunClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRunClicked
        runProgram();
    }//GEN-LAST:event_onRunClicked

    final void onPauseToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPauseToggled
        togglePause();
    }//GEN-LAST:event_onPauseToggled

    final void onSaveAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSaveAction
        save();
    }//GEN-LAST:event_onSaveAction

    final void onSaveAsClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSaveAsClicked
        saveAs();
    }//GEN-LAST:event_onSaveAsClicked

    /**
     * Opens the chooser in the last file's folder and replaces the editor text, since append is
     * false.
     */
    final void onOpenLastFileClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOpenLastFileClicked
        openFiles(lastFilePath,false);
    }//GEN-LAST:event_onOpenLastFileClicked

    final void onOpenFileClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOpenFileClicked
        openFiles(openDirectory,false);
    }//GEN-LAST:event_onOpenFileClicked

    final void onGotoLineClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onGotoLineClicked
        String lineText = null;
        lineText = JOptionPane.showInputDialog(null,"Enter line number:", "Go to line", JOptionPane.QUESTION_MESSAGE);
        if(lineText == null) return;
        if(lineText.length() < 1) return;
        // Cancel (null) and an empty entry are ignored, as is a line below 1 or not a number. A
        // line past the end gives -1, and the caret stays where it was.
        try {
            int lineNumber = Integer.parseInt(lineText);
            if(lineNumber < 1) return;
            if(this.findLineOffset(programEditor.getText(),lineNumber) < 0)return;
            // The offset is computed on the same getText() result that the caret position indexes.
            programEditor.setCaretPosition(findLineOffset(programEditor.getText(),lineNumber));
        }
        catch (Exception e) {
            // A failed parse of the typed number lands here and is printed; the caret does not
            // move.
            System.err.println("exception gotoLineMenu");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
        }
    }//GEN-LAST:event_onGotoLineClicked

    final void onRunItemClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRunItemClicked
        runProgram();
    }//GEN-LAST:event_onRunItemClicked

    final void onPauseItemClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPauseItemClicked
        pauseProgram();
    }//GEN-LAST:event_onPauseItemClicked

    final void onPauseMenuToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPauseMenuToggled
        togglePause();
    }//GEN-LAST:event_onPauseMenuToggled

    final void onHoldClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHoldClicked
        toggleHold();
    }//GEN-LAST:event_onHoldClicked

    final void onHoldItemClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onHoldItemClicked
        toggleHold();
    }//GEN-LAST:event_onHoldItemClicked

    final void onStopClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onStopClicked
        stopProgram();
    }//GEN-LAST:event_onStopClicked

    final void onStopItemClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onStopItemClicked
        stopProgram();
    }//GEN-LAST:event_onStopItemClicked

    /**
     * Refused while a program runs. After the warning is accepted and files are chosen,
     * setCopyFiles runs before command code 6 is assigned, and one log line records the count.
     */
    final void onCopyToGeneratorClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCopyToGeneratorClicked
        if(runState == STATE_RUNNING)
        {
        JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
        return;
        }
        
        // Cancelling or closing the dialog stops here, before any chooser opens.
        if(JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(null,"This will copy program file(s) to your generator."
             + "     \n\nCAUTION: DO NOT INTERRUPT THIS PROCESS UNTIL IT IS DONE."
            + "         \n\nAn interruption could corrupt the program files on your generator."
            + "     \nMake sure you have tested the files first and they are error free."
            + "     \nFirst turn off RF generating equipment."
            + "    \n\nAre you sure you want to do this?\n\n"
             ,"Attention!",JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE))return;
        
	// Starts in the folder of the last file when one is known.
	JFileChooser chooser = null;
        if(lastFilePath != null)
        {
            chooser = new JFileChooser(lastFilePath);
        }
        else
        {
            chooser = new JFileChooser();
        }

        // The chooser is 70% of the window in each direction: a 1600 by 900 window gives 1120 by
        // 630.
        java.awt.Dimension size = this.getBounds().getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        width = width * 0.7;
        height = height * 0.7;
        chooser.setPreferredSize(new java.awt.Dimension((int)width,(int)height));
        chooser.setFileHidingEnabled(false);
        // Several files can be picked, and hidden files are listed too.
        chooser.setMultiSelectionEnabled(true);
	int option = chooser.showOpenDialog(this);

	// The log line names only the first selected file.
	if (JFileChooser.APPROVE_OPTION == option)
	{
        // An approved dialog with nothing selected does nothing.
        if(chooser.getSelectedFiles().length < 1)return;
        generator.setCopyFiles(chooser.getSelectedFiles());
        generator.command = 6;
        logMessage("Copy to FGen: copied " + String.valueOf(chooser.getSelectedFiles().length) + " file(s). First file is " + chooser.getSelectedFile().getName() + "");
        }
    }//GEN-LAST:event_onCopyToGeneratorClicked

    final void onOpenRecentMenuClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOpenRecentMenuClicked
    }//GEN-LAST:event_onOpenRecentMenuClicked

    /**
     * Sets command code 1 and marks the run state as loading; no file is chosen and no text is
     * sent here.
     */
    final void onAddProgramClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAddProgramClicked
        if(runState == STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        generator.command = 1;
        runState = STATE_LOADING;
    }//GEN-LAST:event_onAddProgramClicked

    /**
     * Needs the program stopped and an OK on the confirmation before command code 10 is set.
     */
    final void onDeleteAutoRunClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDeleteAutoRunClicked
        if(runState == STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(null,"This will delete the autorun file on your generator. \nConfirm you want to do this.    ",
            "Delete auto run",JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE))return;

          generator.command = 10;
    }//GEN-LAST:event_onDeleteAutoRunClicked

    /**
     * Lists devices through the controller, lets the user pick or type one, strips the description
     * from the entry, then stores the port in settings and on the controller, shows it, writes the
     * settings to disk and sets command code 15.
     */
    final void onSelectGeneratorClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSelectGeneratorClicked
        if(runState == STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        JPanel panel = new JPanel();
        // Returns silently while the controller reports itself busy.
        if(generator.busy)return;
        generator.status.text = "Fetching device list... ";

        statusPane.setText(generator.status.text);
        statusPane.setFont(statusPane.getFont().deriveFont((float)editFontSize));
        // listDevices runs on the event thread, so the window does not repaint until it returns.
        List deviceList = null;
        deviceList = generator.listDevices("all");

        // The placeholder is cleared only if listDevices left it as it was; any status the
        // controller wrote instead stays.
        if(generator.status.text.equals("Fetching device list... "))
        {
            generator.status.text = "";
            statusPane.setText(generator.status.text);
            statusPane.setFont(statusPane.getFont().deriveFont((float)editFontSize));
        }
        JComboBox comboBox = new JComboBox(deviceList.toArray());
               // Editable, so a port missing from the list can be typed; getSelectedItem then
               // returns the typed string.
               comboBox.setEditable(true);
        panel.add(comboBox);
if(JOptionPane.showConfirmDialog(null,panel, "Select generator", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {

            String input = (String)comboBox.getSelectedItem();
            if(input == null)return;
            if( input.length() < 1)return;
            if(input.startsWith("http://") )
            {
                int spacePos = input.indexOf("      ");
                String port = input;
                if(spacePos > 4)port = input.substring(0,spacePos);
                settings.put("port", port);
                generator.setPort(port);
                portField.setText(port);
                System.err.println(port);
            }
            else
            {
                // a typed entry may lack the "   [ " description suffix
                int bracketPos = input.indexOf("   [ ");
                String port = input;
                // "COM3   [ USB ]" gives "COM3"; with no bracket the whole entry is used as the
                // port.
                if(bracketPos >= 0)port = input.substring(0,bracketPos);
                settings.put("port", port);
                generator.setPort(port);
                portField.setText(port);
            }
            // Settings are written to disk before the command is set.
            saveProperties();
            generator.command = 15;            
        }
    }//GEN-LAST:event_onSelectGeneratorClicked

    final void onInstallVideosClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onInstallVideosClicked
    }//GEN-LAST:event_onInstallVideosClicked

    final void onPasteClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPasteClicked
    }//GEN-LAST:event_onPasteClicked

    /**
     * Both answers go to the controller, and command code 18 is set only after a non-empty
     * password. Cancelling or leaving the password empty sets no command, but a network name
     * already entered stays stored on the controller.
     */
    final void onWifiSetupClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onWifiSetupClicked
        if(runState == STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        generator.status.text = "";
        if(JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(null,"\nThis will configure a F104 for your wifi network."
            + "     \n\nFirst connect the F104 to USB and click ok   \n\n",
            "Wifi Setup",JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE))return;
        String input = null;
        input = JOptionPane.showInputDialog(null,"Enter your Wifi network name. \nThis is the network you use to connect to the Internet:   ",
            "WiFi Name", JOptionPane.QUESTION_MESSAGE);
        if(input == null)return;
        if( input.length() < 1)return;
        generator.wifiName = input;

        input = JOptionPane.showInputDialog(null, "Enter your Wifi password:","WiFi  Password",JOptionPane.QUESTION_MESSAGE);
        if(input == null)return;
        if( input.length() < 1)return;
        generator.wifiPassword = input;
        generator.command = 18;
    }//GEN-LAST:event_onWifiSetupClicked

    /**
     * Opens the guide in the system browser through Desktop, or runs xdg-open when Desktop is
     * unsupported; failures are only printed.
     */
    final void onUserGuideClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onUserGuideClicked
        String filePath = "https://examplesoft.example/docs/userGuides/3.0/guide.html";
        if(Desktop.isDesktopSupported()) 
        {
            Desktop desktop = Desktop.getDesktop();
            try {
                desktop.browse(new URI(filePath));
            }
            catch (Exception e) {
                System.err.println("exception userGuideMenuAction");
                System.err.println(e.toString());
                System.err.println(e.getMessage());
                System.err.println(e.getLocalizedMessage());
            }
        }
        else {
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("xdg-open " + filePath);
            }
            catch (IOException e) {
                System.err.println("exception userGuideMenuAction");
                System.err.println(e.toString());
                System.err.println(e.getMessage());
                System.err.println(e.getLocalizedMessage());
            }
        }
    }//GEN-LAST:event_onUserGuideClicked

    /**
     * Flipping the sign switches repeat: -3 becomes 3, repeatsLeft 2 and the label "Repeating"; a
     * second click gives -3, 0 and "Repeat". A stored count of 0 stays 0, leaves the button
     * unselected and keeps whatever label it had.
     */
    final void onRepeatToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRepeatToggled

        repeatCount *= -1;
        if(repeatCount > 0)
        {
            repeatButton.setSelected(true);
            repeatsLeft = repeatCount - 1; 
        }
        else
        {
            repeatsLeft = 0;
            repeatButton.setSelected(false);
        }

                            
        if(repeatCount < 0)               repeatButton.setText("Repeat");
        if(repeatCount > 0)               repeatButton.setText("Repeating");
    }//GEN-LAST:event_onRepeatToggled

    /**
     * Shows the Status tab, sets command code 11 and logs the request; the log line is written
     * when the command is set, not when the controller acts on it.
     */
    final void onUpdateFrequenciesClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onUpdateFrequenciesClicked
        if(runState == STATE_RUNNING)
        {
            JOptionPane.showMessageDialog(null, "Stop program first!  ", "Program is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        tabbedPane.setSelectedIndex(0);
        generator.command = 11;
    logMessage("Updated frequencies");

    }//GEN-LAST:event_onUpdateFrequenciesClicked

    final void onToolsMenuClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onToolsMenuClicked
    }//GEN-LAST:event_onToolsMenuClicked

    /**
     * Builds a popup under the button from the occupied recent slots. The same JMenuItem objects
     * belong to openRecentMenu, and a Swing component has one parent, so adding them here moves
     * them out of that menu.
     */
    final void onOpenRecentClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOpenRecentClicked
        JPopupMenu menu = new JPopupMenu("Menu");
        menu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        for (int i = 0;i < 10;i++)
        {
            if(recentPaths[i] != null)
            {
                menu.add(recentItems[i]);
            }
        }
        // Placed at the button's lower-left corner, just below it.
        menu.show(openRecentButton, 0, openRecentButton.getHeight());
    }//GEN-LAST:event_onOpenRecentClicked

    final void onFileMenuClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFileMenuClicked
    }//GEN-LAST:event_onFileMenuClicked

    /**
     * Same chooser as Open, but the loaded text is added after the current text instead of
     * replacing it.
     */
    final void onAppendFileClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAppendFileClicked
        openFiles(openDirectory,true);
    }//GEN-LAST:event_onAppendFileClicked

    /**
     * Runs when the frame is first shown and maximizes it in both directions.
     */
    void onWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowOpened
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }//GEN-LAST:event_onWindowOpened

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
    // Use the Nimbus look and feel when it is installed
        try
        {
            // Scans the installed look-and-feels for Nimbus; if none matches, the default stays.
            for (javax.swing.UIManager.LookAndFeelInfo info
                : javax.swing.UIManager.getInstalledLookAndFeels())
		    {
		        if ("Nimbus".equals(info.getName()))
                {
        		    javax.swing.UIManager.setLookAndFeel(info.getClassName());
        		    break;
    		    }
	    	}
        }
        catch (ClassNotFoundException e)
        {
            // Each of these failures is printed and logged, and startup goes on with the current
            // look and feel.
            System.err.println("exception classNotFound");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
            java.util.logging.Logger.getLogger(MainWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }
        catch (InstantiationException e) 
        {
            System.err.println("exception ");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
            java.util.logging.Logger.getLogger(MainWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }
        catch (IllegalAccessException e) 
        {
            System.err.println("exception");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
            java.util.logging.Logger.getLogger(MainWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }
        catch (javax.swing.UnsupportedLookAndFeelException e) 
        {
            System.err.println("exception");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
            java.util.logging.Logger.getLogger(MainWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }

        // MainWindowStarter is queued to run on the event dispatch thread, where Swing widgets are
        // meant to be built.
        EventQueue.invokeLater(new MainWindowStarter());
    }

    public void startGenerator()
    {
        generator.start();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JMenuItem aboutItem;
    private javax.swing.JMenuItem copyItem;
    private javax.swing.JMenuItem copyToGeneratorItem;
    private javax.swing.JMenuItem cutItem;
    private javax.swing.JMenuItem deleteAutoRunItem;
    private javax.swing.JMenuItem deviceInfoItem;
    private javax.swing.JMenu editMenu;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JPopupMenu.Separator fileSeparatorOne;
    private javax.swing.JPopupMenu.Separator fileSeparatorThree;
    private javax.swing.JPopupMenu.Separator fileSeparatorTwo;
    private javax.swing.JMenuItem gotoLineItem;
    private javax.swing.JMenu helpMenu;
    /**
     * The widgets declared without private can be reached from listener classes in the same
     * package.
     */
    javax.swing.JToggleButton holdButton;
    private javax.swing.JMenuItem holdItem;
    private javax.swing.JEditorPane infoPane;
    private javax.swing.JMenuItem installVideosItem;
    private javax.swing.JScrollPane leftScroll;
    private javax.swing.JScrollPane logScroll;
    private javax.swing.JTextPane logPane;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem newItem;
    private javax.swing.JButton openButton;
    private javax.swing.JMenuItem openItem;
    private javax.swing.JButton openRecentButton;
    private javax.swing.JMenu openRecentMenu;
    private javax.swing.JMenuItem pasteItem;
    javax.swing.JToggleButton pauseButton;
    private javax.swing.JMenuItem pauseItem;
    private javax.swing.JTextField portField;
    /**
     * Source of the text for run, save and go-to-line; loadFile and openFiles replace or extend
     * its contents.
     */
    javax.swing.JTextPane programEditor;
    private javax.swing.JMenuItem propertiesItem;
    private javax.swing.JButton repeatButton;
    private javax.swing.JScrollPane rightScroll;
    javax.swing.JToggleButton runButton;
    private javax.swing.JMenuItem runItem;
    private javax.swing.JMenuItem saveAsItem;
    private javax.swing.JButton saveButton;
    private javax.swing.JMenuItem saveItem;
    private javax.swing.JScrollPane statusScroll;
    private javax.swing.JButton skipButton;
    private javax.swing.JMenuItem skipItem;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JButton updateFrequenciesButton;
    private javax.swing.JMenuItem userGuideItem;
    javax.swing.JTextField statusField;
    private javax.swing.JTabbedPane tabbedPane;
    javax.swing.JTextPane statusPane;
    private javax.swing.JButton stopButton;
    private javax.swing.JMenuItem stopItem;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JMenuItem wifiSetupItem;
    // End of variables declaration//GEN-END:variables

    private void initSettings() 
    {
        try 
        {
            // Loads the window icon from res/f100.png on the class path; a read error is printed
            // and the default icon stays.
            setIconImage(ImageIO.read(getClass().getClassLoader().getResource("res/f100.png")));
	}
        catch (IOException e) 
        {
            System.err.println("exception myInit");
            System.err.println(e.toString());
            System.err.println(e.getMessage());
            System.err.println(e.getLocalizedMessage());
	}
	appTitle = "f100i";
	// Ten recent slots; the loops below and in addRecentFile use indexes 0 to 9.
	recentPaths = new String[10];
	defaultDirectory = javax.swing.filechooser.FileSystemView.getFileSystemView().getDefaultDirectory() + "\\";
        recentItems = new javax.swing.JMenuItem[10];
        recentAction = new RecentFileAction(this);
	for (int i = 0;i < 10;i++)
	{
            recentItems[i] = new javax.swing.JMenuItem();
            recentItems[i].setName("openPath" + String.valueOf(i));
            recentItems[i].setAction(recentAction);
            recentPaths[i] = null;
	}
	// The title shows the placeholder name until a file is loaded.
	setCurrentFile(new File("untitled.frq"));
	untitled = true;
	lastFilePath = null;
	(new File(System.getProperty("user.home") + "/.f100")).mkdirs();
	settings = new Properties();
	settingsPath = System.getProperty("user.home") + "/.f100/f100.cfg";
        // Defaults used when the settings file cannot be read. With a readable file, missing keys
        // get their own defaults, which differ: no file gives buttons 16, a file lacking
        // "buttonfontsize" gives 15.
        buttonFontSize = 16;
        menuFontSize = 16;
        editFontSize = 14;
        statusHeight = 275;
        // Repeat starts off, as with a stored "repeat" of 3 (see below)
        repeatCount = -3;
        repeatInterval = 28800;
	try
	{
            // A missing file raises FileNotFoundException, an IOException, so control jumps to the
            // catch below with the defaults in place.
            InputStream inputStream = new FileInputStream(settingsPath);
            settings.load(inputStream);
            inputStream.close();
            buttonFontSize = (byte) Integer.parseInt(settings.getProperty("buttonfontsize", "15"));
            menuFontSize = (byte) Integer.parseInt(settings.getProperty("menufontsize", "14"));
            editFontSize = Integer.parseInt(settings.getProperty("editfontsize", "15"));
            statusHeight = Integer.parseInt(settings.getProperty("statusheight", "275"));
            System.err.println(statusHeight);
            // Out-of-range sizes are reset: buttons and menus below 5 go back to 15 and 14, and an
            // editor font below 10 becomes 10.
            if(buttonFontSize <5){buttonFontSize = 15; }
            if(menuFontSize <5){menuFontSize = 14; }
            if(editFontSize <10){editFontSize = 10; }
            openRecentMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
            // Stops at the first missing or empty "pathN", so a gap hides every later entry: with
            // path0 and path1 set and path2 missing, path3 is never read.
            for (int i = 0;i < 10;i++)
            {
                recentPaths[i] = settings.getProperty("path" + String.valueOf(i));
                if(recentPaths[i] == null)break;
                if(recentPaths[i].length() < 1)break;
                // Each loaded path labels its item, gets the menu font size just read, and is
                // added to openRecentMenu.
                recentItems[i].setText(recentPaths[i]);
                recentItems[i].setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
                openRecentMenu.add(recentItems[i]);
            }
            // Read without a default; null means no file is reopened below.
            lastFilePath = settings.getProperty("lastfile");
            // Without a stored port the controller is given none and the field reads "Default
            // port".
            String port = settings.getProperty("port");
            if(port != null)
            {
                portField.setText(port);
                generator.setPort(port);
            }
            else
            {
                portField.setText("Default port");
            }
            // HTTP ports are read from "httpPort0" upward, stopping at the first missing entry or
            // one shorter than three characters; each goes into the same index of the controller's
            // httpPorts.
            for (int i = 0;i < 10;i++)
            {
                port = settings.getProperty("httpPort" + String.valueOf(i));
                if(port == null)break;
                if(port.length()< 3)break;
                generator.httpPorts[i] = port;
            }
            // A stored 3 ends as -3 after the sign flip below, so repeat is off at startup with
            // three runs ready.
            repeatCount = Integer.parseInt(settings.getProperty("repeat", "3"));
            repeatInterval = Integer.parseInt(settings.getProperty("repeattime", "28800"));
            
            // negative count means repeat is switched off
            repeatCount = -1*repeatCount;

            // These two are reset only when the settings file was read.
            repeatsLeft = 0;
            paused = false;
        }
        catch (IOException exception)
        {
            // An unreadable settings file leaves the defaults set above, with no recent list or
            // port.
            System.err.println("exception properties");
            System.err.println(exception.toString());
            System.err.println(exception.getMessage());
            System.err.println(exception.getLocalizedMessage());
        }
	// Reopens the last file; if it is gone, loadFile returns false and the editor stays empty
	// under the placeholder title.
	if(lastFilePath != null && lastFilePath.length() > 0)
	{
            if(loadFile(lastFilePath,false))setCurrentFile(new File(lastFilePath));
        }
		
	// Registered after that load, so the initial text change reaches no document listener.
	programEditor.getDocument().addDocumentListener(new EditorDocumentListener(this));
	programEditor.addMouseListener(new EditorMouseListener());
	programEditor.setFont(programEditor.getFont().deriveFont((float)editFontSize));
        try
        {
        // Restores the log pane from the log file; on a first run the file is missing, the error
        // is printed and the pane stays empty.
        String content = new String(Files.readAllBytes(Paths.get(System.getProperty("user.home") + "/.f100/f100.log")));
        logPane.setText(content);
        }
        catch(Exception e)
        {
        System.err.println("exception log file");
        System.err.println(e.toString());
        System.err.println(e.getMessage());
        System.err.println(e.getLocalizedMessage());
        }
        // The timer starts last, once the widgets, settings and listeners are in place.
        pollTimer = new javax.swing.Timer(225,new PollTimerListener(this));
        programEditor.addCaretListener(new CaretMovedListener(this));
        // From here on the close button does nothing by itself, and WindowExitListener receives
        // the close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowExitListener(this));
    pollTimer.start();
    }

    /**
     * Updates the title to "<name> - <appTitle>" and fires a "file" property change; Swing skips
     * that event when old and new are equal, as two Files with the same path are.
     */
    private void setCurrentFile(File file)
    {
	File old = currentFile;
	currentFile = file;
	setTitle(file.getName() + " - " + appTitle);
	firePropertyChange("file", old, currentFile);
    }

    private File getCurrentFile()
    {
        return currentFile;
    }

    /**
     * Appends a timestamped line to the log pane, then rewrites the whole log file from the pane's
     * text. The pane was filled from that file at startup, so the file keeps earlier sessions'
     * lines plus each new one.
     */
    private void logMessage(String string)
    {
	// The pattern ends in " :", and the message follows it directly, with a newline closing the
	// line.
	java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss :");
	java.util.Date date = new java.util.Date();
	try
	{
        Document document = logPane.getDocument();
        document.insertString(document.getLength(),dateFormat.format(date) + string + "\n", null);
        // FileWriter without append truncates, so the file ends up equal to the pane.
        BufferedWriter bufferedWriter =  new BufferedWriter(new FileWriter(System.getProperty("user.home") + "/.f100/f100.log"));
        bufferedWriter.write(logPane.getText());
        bufferedWriter.close();
        
	}
	catch (Exception exception)
	{
            System.err.println("exception logThis");
            System.err.println(exception.toString());
            System.err.println(exception.getMessage());
            System.err.println(exception.getLocalizedMessage());
	}
    }

    /**
     * Reads the file line by line, joins the lines with "\n", and either replaces the editor text
     * or appends it after a header. Returns false only when the file cannot be opened, leaving the
     * editor untouched.
     */
    boolean loadFile(String filePath,boolean append)
    {
	File file = new File(filePath);
        String loadBuffer = "";
	try
	{
            Scanner fileScanner = new Scanner(file);
            while (fileScanner.hasNext())
            {
                loadBuffer += fileScanner.nextLine() + "\n";                    
            }
            fileScanner.close();
            
        } 
        catch (FileNotFoundException exception) 
        {
            System.err.println("exception loadFile");
            System.err.println(exception.toString());
            System.err.println(exception.getMessage());
            System.err.println(exception.getLocalizedMessage());
            return false;
	}
        // Any "\r\n" left in the buffer becomes "\n".
        String loadBuffer2 = loadBuffer.replaceAll("\\r\\n", "\n");
	if(!append)
	{
	    programEditor.setText(loadBuffer2);
	}
	else
	{
	    // Blank lines on both sides keep the appended part apart: appending b.frq holding "line1"
	    // to "x" gives "x\n\n# File b.frq starts here ----\n\nline1\n".
	    String addString = "\n\n# File " + file.getName() + " starts here ----\n\n" + loadBuffer2;
            programEditor.setText(programEditor.getText() + addString);
	}

	programEditor.setFont(programEditor.getFont().deriveFont((float)editFontSize));
	// The caret goes back to the start after both a replace and an append.
	programEditor.setCaretPosition(0);

	// A full load makes the file current and clean and records "lastfile" in the settings in
	// memory only; callers that want it on disk call saveProperties. An append only marks the text
	// modified.
	if(!append)
	{
            modified = false;
            untitled = false;
            lastFilePath = file.getAbsolutePath();
            setCurrentFile(file);
            settings.put("lastfile", file.getAbsolutePath());
	}
	else	modified = true;
	return true;
    }

    /**
     * Writes every setting to the settings path, replacing the file; a failure is printed and the
     * in-memory settings stay as they are.
     */
    void saveProperties()
    {
	try
	{
            OutputStream outputStream =  new FileOutputStream(settingsPath);
            settings.store(outputStream,null);
            outputStream.close();
            
	}
	catch (IOException exception)
	{
            System.err.println("exception saveProperties");
            System.err.println(exception.toString());
            System.err.println(exception.getMessage());
            System.err.println(exception.getLocalizedMessage());
	}
    }

    /**
     * Pushes a path onto the front of the recent list and mirrors the change into the menu items,
     * the "pathN" settings and openRecentMenu; nothing is written to disk here.
     */
    void addRecentFile(String name)
    {
        int i = 0;
        // Shifts from the end toward the front so each value is copied before it is overwritten,
        // and slot 9's old value is dropped. Only occupied slots move: [A, B, null, ...] plus C
        // gives [C, A, B, ...].
        for(i= 9; i > 0 ;i--)
        {
            if(recentPaths[i-1] != null)
            {
                recentPaths[i] = recentPaths[i-1];
                settings.put("path" + String.valueOf(i), recentPaths[i]);
                recentItems[i].setText(recentPaths[i]);
            }
        }
        // The name goes to slot 0 even if it is already further down the list, so it can then
        // appear twice.
        recentPaths[0] = name;
        recentItems[0].setText(recentPaths[0]);
        settings.put("path" + "0",name);
        // Rebuilt from scratch so the menu lists exactly the occupied slots, in order.
        openRecentMenu.removeAll();
        for (i = 0;i < 10;i++)
        {
            if(recentPaths[i] != null)
            {
                openRecentMenu.add(recentItems[i]);
            }
        }
    }

    /**
     * Adjusts widgets once settings are loaded: adds the clipboard listeners, removes some menu
     * entries and buttons, colors the status pane and tightens its lines, applies the stored font
     * sizes and status height, then packs again.
     */
    private void styleComponents()
    {
        pasteItem.addActionListener(new PasteItemListener(this));
        copyItem.addActionListener(new CopyItemListener(this));
        cutItem.addActionListener(new CutItemListener(this));

        // The recent list is then reachable only through the Open recent button.
        fileMenu.remove(openRecentMenu);

        programEditor.setMargin(new java.awt.Insets(3, 3, 3, 3));
        statusPane.setMargin(new java.awt.Insets(3, 3, 3, 3));
        statusField.setMargin(new java.awt.Insets(3, 3, 3, 3));
        logPane.setMargin(new java.awt.Insets(3, 3, 3, 3));

        // Leaves only the editor in the split pane.
        splitPane.setRightComponent(null);

        statusPane.setBackground(Color.decode("0x004080"));    // blue
        statusPane.setForeground(Color.WHITE);


        SimpleAttributeSet editPaneAttributes = new SimpleAttributeSet(programEditor.getParagraphAttributes());
        // A negative line spacing pulls lines closer together than the font's default.
        StyleConstants.setLineSpacing(editPaneAttributes, -.2f);
        programEditor.setParagraphAttributes(editPaneAttributes, true);

        leftScroll.setViewportView(programEditor);
        leftScroll.setAlignmentX(0.0f);

        splitPane.setBorder(new EmptyBorder(5,8,8,5));
        splitPane.setPreferredSize(new java.awt.Dimension(800, 300));
        splitPane.setAlignmentX(0.0f);
        tabbedPane.setBorder(new EmptyBorder(0,0,0,0));
        
        SimpleAttributeSet statusPaneAttributes = new SimpleAttributeSet(statusPane.getParagraphAttributes());
        StyleConstants.setLineSpacing(statusPaneAttributes, -.2f);
        statusPane.setParagraphAttributes(statusPaneAttributes, true);
        statusPane.setBackground(Color.decode("0x004080"));
        statusPane.setBorder(BorderFactory.createLineBorder(Color.decode("0x004080"),5));
        statusPane.setForeground(Color.WHITE);
        // Nimbus paints a text pane's background with its own painter, over the blue set here
        javax.swing.UIDefaults statusPaneDefaults = new javax.swing.UIDefaults();
        // An empty painter lets the blue background set above show; Nimbus reads such
        // per-component overrides from the Nimbus.Overrides client property.
        statusPaneDefaults.put("TextPane[Enabled].backgroundPainter", (javax.swing.Painter<Object>)(g, c, w, h) -> {});
        statusPane.putClientProperty("Nimbus.Overrides", statusPaneDefaults);

        logPane.setBorder(BorderFactory.createLineBorder(Color.decode("0xFFFFFF"),5));
        logPane.setName("logText");
        SimpleAttributeSet logPaneAttributes = new SimpleAttributeSet(logPane.getParagraphAttributes());
        StyleConstants.setLineSpacing(logPaneAttributes, -.2f);
        logPane.setParagraphAttributes(logPaneAttributes, true);

        tabbedPane.setSelectedIndex(0);
        // Applies the stored height to the tab pane before the final pack.
        tabbedPane.setPreferredSize(new java.awt.Dimension(800, statusHeight));
        tabbedPane.setSize(800, statusHeight);

        fileMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        editMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        toolsMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        helpMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        newItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        openItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        openRecentMenu.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        exitItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        aboutItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        saveItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        saveAsItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        gotoLineItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        runItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        stopItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        pauseItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        holdItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        skipItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        copyToGeneratorItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        deviceInfoItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        deleteAutoRunItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        propertiesItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        cutItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        copyItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        pasteItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        installVideosItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        wifiSetupItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        userGuideItem.setFont(new java.awt.Font("Arial",Font.PLAIN, menuFontSize));
        // The Install videos item, the Open Program button and the Update frequencies button are
        // taken out here, so their handlers are not reached through them; remove on a JFrame acts
        // on its content pane.
        toolsMenu.remove(installVideosItem);


        openButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        openButton.setFocusable(false);
        openButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openButton.setVerticalTextPosition(SwingConstants.CENTER);
        this.remove(openButton);

        this.remove(updateFrequenciesButton);

        addButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        addButton.setFocusable(false);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setVerticalTextPosition(SwingConstants.CENTER);

        openRecentButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        openRecentButton.setFocusable(false);
        openRecentButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openRecentButton.setVerticalTextPosition(SwingConstants.CENTER);

        repeatButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        repeatButton.setFocusable(false);
        repeatButton.setHorizontalTextPosition(SwingConstants.CENTER);
        repeatButton.setVerticalTextPosition(SwingConstants.CENTER);

        saveButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(SwingConstants.CENTER);

        runButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        runButton.setFocusable(false);
        runButton.setHorizontalTextPosition(SwingConstants.CENTER);
        runButton.setVerticalTextPosition(SwingConstants.CENTER);

        stopButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        stopButton.setFocusable(false);
        stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stopButton.setVerticalTextPosition(SwingConstants.CENTER);

        pauseButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        pauseButton.setFocusable(false);
        pauseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        pauseButton.setVerticalTextPosition(SwingConstants.CENTER);

        holdButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        holdButton.setFocusable(false);
        holdButton.setHorizontalTextPosition(SwingConstants.CENTER);
        holdButton.setVerticalTextPosition(SwingConstants.CENTER);

        skipButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        skipButton.setFocusable(false);
        skipButton.setHorizontalTextPosition(SwingConstants.CENTER);
        skipButton.setVerticalTextPosition(SwingConstants.CENTER);

        updateFrequenciesButton.setFont(new java.awt.Font("Arial",Font.PLAIN, buttonFontSize));
        updateFrequenciesButton.setFocusable(false);
        updateFrequenciesButton.setHorizontalTextPosition(SwingConstants.CENTER);
        updateFrequenciesButton.setVerticalTextPosition(SwingConstants.CENTER);

        // Packs again so the frame reflects the new fonts, sizes and removals.
        this.pack();        
    }

    /**
     * Saves to the current file, or asks for a path while the document is untitled; returns true
     * only when the text was written.
     */
    public boolean save()
    {
        if (this.untitled)
	{
            return saveAs();
	}
	if (saveFile(getCurrentFile()))
	{
            modified = false;
            statusField.setText(getCurrentFile().getName() + " saved");
            return true;
	}
	// After a failed write the next save goes through the chooser.
	untitled = true;
	return false;
    }

    /**
     * Asks for a path, adds ".frq" when the name has no dot, writes the text, and on success
     * records the path in the recent list and the settings file and makes it the current file.
     */
    public boolean saveAs() 
    {
	JFileChooser chooser = null;
        if(lastFilePath != null)
        {
            chooser = new JFileChooser(lastFilePath);
        }
        else
        {
            chooser = new JFileChooser();
        }
        chooser.setApproveButtonText("Save");
        java.awt.Dimension size = this.getBounds().getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        width = width * 0.7;
        height = height * 0.7;
        // 70% of the window in each direction, as in the copy dialog.
        chooser.setPreferredSize(new java.awt.Dimension((int)width,(int)height));
        chooser.setFileFilter(new FileNameExtensionFilter("F100 Programs", "frq"));
	int option = chooser.showSaveDialog(this);

	if (option == JFileChooser.APPROVE_OPTION)
	{
	    File file = new File(chooser.getSelectedFile().getAbsolutePath());
	    if (file.getAbsolutePath() == null)
	    {
		return false;
	    }
	    // Append the program file extension when the name has none
	    if (!(file.getName().contains(".")) && !file.getName().endsWith(".frq"))
	    {
		// "prog" becomes "prog.frq", while "prog.txt" and "my.prog" keep their names.
		file = new File(file.getAbsolutePath() + ".frq");
	    }
	    if (saveFile(file))
	    {
            addRecentFile(file.getAbsolutePath());
            lastFilePath = file.getAbsolutePath();
            settings.put("lastfile", file.getAbsolutePath());
            // Settings are written to disk at once, not only at exit.
            saveProperties();
            modified = false;
            untitled = false;
            setCurrentFile(file);
            statusField.setText(file.getName() + " saved");
            return true;
	    }
	    untitled = true;
	    return false;
	}
	// Cancelling the chooser returns false and leaves the flags and the title as they were.
	return false;
    }

    /**
     * Writes the editor text to the file as it is, creating or truncating it; returns false when
     * the file cannot be opened or a write error was recorded.
     */
    private boolean saveFile(File file)
    {
        if(file.getAbsolutePath() == null)
        {
            return false;
        }
	try
	{
            // PrintWriter on a File uses the platform's default charset.
            PrintWriter fileOutput = new PrintWriter(file);
            fileOutput.print(programEditor.getText());
            fileOutput.close();
            // PrintWriter throws no write error, a full disk among them, but keeps it for checkError
            return !fileOutput.checkError();
	}
	catch (FileNotFoundException exception)
	{
            // FileNotFoundException covers a path that is a folder or that cannot be created or
            // opened.
            System.err.println("exception saveFile");
            System.err.println(exception.toString());
            System.err.println(exception.getMessage());
            System.err.println(exception.getLocalizedMessage());
            java.util.logging.Logger.getLogger(MainWindow.class.getName()).log(java.util.logging.Level.SEVERE, null, exception);
            return false;
	}
    }

    /**
     * Shows an open dialog with multiple selection, a .frq filter and an accessory panel, starting
     * in fileDirectory. One chosen file goes through loadFile; several are read as raw bytes and
     * joined, each after a header.
     */
    private void openFiles(String fileDirectory,boolean append)
    {
	JFileChooser chooser = null;

        if(fileDirectory != null)
        {
            chooser = new JFileChooser(fileDirectory);
        }
        else
        {
            chooser = new JFileChooser();
        }

        chooser.setFileHidingEnabled(false);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter("F100 Programs", "frq"));
        java.awt.Dimension size = this.getBounds().getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        // 90% of the window in each direction: 1600 by 900 gives 1440 by 810.
        width = width * 0.9;
        height = height * 0.9;
        chooser.setPreferredSize(new java.awt.Dimension((int)width,(int)height));
        FileChooserAccessory accessory = new FileChooserAccessory(chooser);
        chooser.setAccessory(accessory);
        // initialize runs after the accessory is attached to the chooser.
        accessory.initialize();
	int option = chooser.showOpenDialog(this);

	// The else-if further down pairs with the length check, not with this approval check, so both
	// branches run only after the dialog is approved.
	if (JFileChooser.APPROVE_OPTION == option)
	if(chooser.getSelectedFiles().length == 1)
	{
	    if (chooser.getSelectedFile().getAbsolutePath() == null)
	    {
		return;
	    }
	   if (loadFile(chooser.getSelectedFile().getAbsolutePath(),append))
	   {
	// Only a full load adds the path to the recent list and writes the settings; an appended file
	// is not listed.
	if(!append)
	{
	addRecentFile(chooser.getSelectedFile().getAbsolutePath());
            
	saveProperties();
	}
		return;
	   }
	}
	else if(chooser.getSelectedFiles().length >1)
	{
	// Without append the editor is emptied and the document made untitled first, so a later save
	// asks for a name.
	if(!append)
	{
	programEditor.setText("");
	untitled = true;
	setCurrentFile(new File("untitled.frq"));

	}
        // Joined files always count as modified.
        modified = true;
        String addString = "";
        File[] files = chooser.getSelectedFiles();
        for (int i = 0;i < files.length;i++)
        {
            String fileName, fileContents;
            fileContents = "";
            fileName = files[i].getName();
            // Each file is read whole into a buffer sized from its length.
            byte[] bytes = new byte[(int)files[i].length()];
	    try
	    {
                DataInputStream input = new DataInputStream(new FileInputStream(files[i]));
                input.readFully(bytes);
                input.close();
            }
	    catch (Exception exception)
	    {
                System.err.println("exception openFiles");
                System.err.println(exception.toString());
                System.err.println(exception.getMessage());
                System.err.println(exception.getLocalizedMessage());
                // A file that cannot be read ends the loop; files read before it are still used
                // and later ones are skipped.
                break;
	    }
	    fileContents += "\n\n# File " + fileName + " starts here ----\n\n";
            // The bytes are decoded with the platform's default charset.
            fileContents += new String(bytes);
            addString += fileContents
            ;
        }

        if(!append)
	{
            programEditor.setText(addString);
	}
        else
        {
            programEditor.setText(programEditor.getText() + addString);
        }            
        programEditor.setFont(programEditor.getFont().deriveFont((float)editFontSize));
	return;
	}	
    }
// Returns the caret offset where the given 1-based line starts, or -1 if there is no such line
	private int findLineOffset(String source,int line)
	{
		int pointer = 0;
		int lineCounter = 0;
		int offset = 0;
                if(line == 1)return 0;
		// From here, line holds how many line breaks must be passed to reach the wanted line.
		line -= 1;
                
		while (pointer < source.length()){
			if (source.charAt(pointer) == '\n'){
			lineCounter++; pointer ++; offset++;
		}
		else if (source.charAt(pointer) == '\r')
		{
			// A carriage return as the last character gives -1, even when it would complete the
			// wanted line.
			if (pointer + 1 == source.length())
				return -1;
			if (source.charAt(pointer + 1) == '\n')
			{
				// A CR LF pair moves pointer by 2 but offset by 1, so offset counts it as a single
				// break character while pointer walks the string.
				pointer += 2; lineCounter++; offset++;
			}
			else
			{
				pointer ++;
				lineCounter++;
				offset++;
			}
		}
		else
		{
			pointer ++;
			offset++;
		}
		if (lineCounter == line)
			return offset;
		}
		return -1;
	}

    /**
     * Hands the editor text to the controller, resets the repeat countdown and the pause flag,
     * marks the state RUNNING, sets command code 2, records the start time and logs the file name.
     */
    private void runProgram()
    {
        if(runState == STATE_RUNNING)
	{
            // The click has just deselected the toggle button; re-selecting it keeps it showing
            // the run in progress.
            runButton.setSelected(true);
            JOptionPane.showMessageDialog(null, "Already running   \n\nStop program first!  ", "Already running", JOptionPane.ERROR_MESSAGE);
            return;
	}
        // Empty text returns without any message.
        if(programEditor.getText().length() < 1)return;
        // The program is handed over before the command code is set.
        generator.setProgram(programEditor.getText());
        tabbedPane.setSelectedIndex(0);
        if(repeatCount > 0)
        {
            repeatsLeft = repeatCount - 1;
        }
        else
        {
            repeatsLeft = 0;
        }
        runState = STATE_RUNNING;
        paused = false;
        generator.command = 2;
        runStartTime = System.currentTimeMillis() / 1000;
        logMessage("Running " + currentFile.getName());
    }

    /**
     * Sets command code 3 and marks the run paused; zeroing repeatsLeft means no further repeat
     * follows. runState is not checked here.
     */
    private void pauseProgram() 
    {
	generator.command = 3;
        paused = true;
        repeatsLeft = 0;
    }

    /**
     * When nothing runs, only resets the button to unselected with the label "Pause"; otherwise
     * sets command code 7 and leaves the button as the click left it.
     */
    private void togglePause()
    {
        if (runState != STATE_RUNNING)
        {
            pauseButton.setSelected(false);
            pauseButton.setText("Pause");
            return;
        }
        generator.command = 7;
    }

    /**
     * Same shape as togglePause with command code 5; outside a run the button is only unselected.
     */
    private void toggleHold() {
        if (runState != STATE_RUNNING) 
        {
            holdButton.setSelected(false);
            return;
	}
        generator.command = 5;
    }

    /**
     * Sets command code 4 only while running and does nothing otherwise; runState itself is not
     * changed here.
     */
    private void stopProgram()
    {
	if (runState != STATE_RUNNING)	return;
		generator.command = 4;
    }

    /**
     * Offers to save changes, copies the controller's HTTP ports into the settings and writes
     * them, then sets command code 8 and waits before ending the JVM.
     */
    final void exitProgram()
    {
	if (modified)
	{
            // Answering No, or closing the dialog, exits without saving. A cancelled or failed save
            // does not stop the exit either.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "File was modified. Do you want to save it?", "Confirm save", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE))
	    {
            save();
            }
	}
        if(generator.httpPorts.length > 0)
        {
            // Null slots are skipped; the loop reads indexes 0 to 9 of httpPorts.
            for(int i = 0; i < 10; i++)
            {
                if(generator.httpPorts[i] != null)
                settings.put("httpPort" + i,generator.httpPorts[i]);
            }
            saveProperties();
        }
	// The wait below spins on the event thread, so exit goes on only once another thread changes
	// command away from 8; the controller must be running for the window to close.
	generator.command = 8;
        // wait until the generator thread has taken the exit command
        while(generator.command == 8){}
	System.err.println("F100 exit");
        // Status 0 ends the JVM, which still runs any registered shutdown hooks.
        System.exit(0);
    }
}
