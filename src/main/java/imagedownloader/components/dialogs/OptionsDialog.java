/*
 * Edits download and proxy settings on a scratch copy so that only OK changes the real options.
 * The widget listeners write each change into tempOptions, and the OK listener copies tempOptions
 * into options. Cancel adds nothing, so the next showing, which reloads from options, drops
 * unsaved edits. The dialog is registered as observer of tempOptions; update() re-checks proxy
 * host and port, locks their fields for direct connections and sets warnings on the fields and the
 * Proxy tab. One instance is shared through getInstance.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Messages;
import imagedownloader.components.ComponentUpdater;
import imagedownloader.components.ComponentUtils;
import imagedownloader.components.IDLComponent;
import imagedownloader.components.IDLTextComponentPopupMenu;
import imagedownloader.properties.Options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.Proxy;
import java.util.EnumMap;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * The dialog for all options.
 * 
 */
public class OptionsDialog extends AbstractDialog implements IDLComponent
{
	private static OptionsDialog instance;
	
	/**
	 * The caller's options, changed only when OK copies the edited values into them.
	 */
	protected Options options;
	/**
	 * Scratch copy bound to the widgets, refilled from options each time the dialog is shown.
	 */
	protected Options tempOptions;
	protected JTabbedPane tabbedPane;
	
	protected JComboBox proxyTypeComboBox;
	protected JTextField proxyHostTextField;
	protected JTextField proxyPortTextField;
	
	protected JSlider maxDownloadsSlider;
	protected JLabel maxDownloadsLabel;
	protected JSlider timeoutSlider;
	protected JLabel timeoutLabel;
	
	/**
	 * Combo box entries and their labels; an EnumMap iterates in Proxy.Type declaration order, so
	 * the list reads DIRECT, HTTP, SOCKS regardless of the put order.
	 */
	protected static EnumMap<Proxy.Type, String> connectionTypeMap = new EnumMap<Proxy.Type, String>(Proxy.Type.class);
	static
	{
		connectionTypeMap.put(Proxy.Type.DIRECT, Messages.get("DirectConnection"));
		connectionTypeMap.put(Proxy.Type.HTTP, Messages.get("HttpProxy"));
		connectionTypeMap.put(Proxy.Type.SOCKS, Messages.get("SocksProxy"));
	}
	
	/**
	 * Initializes the dialog.
	 * 
	 * @param args
	 *      the options
	 */
	@Override
	protected void initDialog(Object... args)
	{
		super.initDialog(args);
		
		// backup the real options for restoring them on cancel
		options = (Options) args[0];
		// tempOptions must exist before any widget listener fires, since each listener writes into
		// it.
		tempOptions = new Options();
		// Registers the dialog with the scratch options as observer, so their changes can reach
		// update(), which re-validates the proxy fields.
		tempOptions.addObserver(this);
		
		super.addComponent(createMainComponent());
		super.addComponent((JComponent) Box.createVerticalStrut(2));
		super.addComponent(super.createControlBox(
				ControlComponent.SPACER,
				ControlComponent.OK_BUTTON,
				ControlComponent.CANCEL_BUTTON));
		
		// OK copies the edited values into the caller's options; Cancel gets no listener here, so
		// it leaves them untouched.
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tempOptions.copy(options);
			}
		});
		
		// Runs last because it fills every widget from the options, so both option objects and all
		// widgets must already exist.
		reloadOptions();
	}
	
	private OptionsDialog(JFrame parent, Options options)
	{
		super(parent, Messages.get("Options"), options);
	}
	
	private JComponent createMainComponent()
	{
		Box box = Box.createVerticalBox();
		
		tabbedPane = new JTabbedPane();
		
		JComponent[] components =
		{
				createProxyBox(),
				createLimitsBox()
		};
		
		for (JComponent component : components)
		{
			// The tab title is looked up in Messages by each component's name.
			tabbedPane.addTab(Messages.get(component.getName()), component);
		}
		ComponentUtils.addComponentToBox(box, tabbedPane);
		
		int width = 600;
		// Width is fixed at 600 pixels; height follows the tabbed pane's preferred height.
		box.setPreferredSize(new Dimension(width, tabbedPane.getPreferredSize().height));
		
		return box;
	}
	
	private JComponent createProxyBox()
	{
		// Combo items are Proxy.Type values; the renderer shows their localized label from
		// connectionTypeMap instead of the enum name.
		ListCellRenderer connectionTypeRenderer = new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				String label = connectionTypeMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		
		proxyTypeComboBox = new JComboBox(connectionTypeMap.keySet().toArray());
		proxyTypeComboBox.setName("ConnectionType");
		proxyTypeComboBox.setRenderer(connectionTypeRenderer);
		
		int height = 22;
		proxyTypeComboBox.setMinimumSize(new Dimension(0, height));
		int width = 160;
		proxyTypeComboBox.setMaximumSize(new Dimension(width, height));
		proxyTypeComboBox.setPreferredSize(new Dimension(width, height));
		proxyTypeComboBox.setSize(new Dimension(width, height));
		
		// Selection changes write the chosen Proxy.Type into tempOptions.
		proxyTypeComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				changed();
			}
			
			private void changed()
			{
				tempOptions.setConnectionType((Proxy.Type) proxyTypeComboBox.getSelectedItem());
			}
		});
		
		proxyHostTextField = new JTextField();
		proxyHostTextField.setName("ProxyHost");
		proxyHostTextField.setMinimumSize(new Dimension(0, height));
		width = 320;
		proxyHostTextField.setMaximumSize(new Dimension(width, height));
		proxyHostTextField.setPreferredSize(new Dimension(0, height));
		proxyHostTextField.setSize(new Dimension(160, height));
		proxyHostTextField.setOpaque(true); 
		
		Document proxyHostDocument = proxyHostTextField.getDocument();
		// Every insert or removal copies the whole text into tempOptions and into the tooltip, so
		// hovering shows the full host even when the field is narrower than the text.
		proxyHostDocument.addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}
			
			// Attribute changes do not alter the host text, so nothing is written here.
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				// empty
			}
			
			private void changed()
			{
				String newValue = proxyHostTextField.getText();
				proxyHostTextField.setToolTipText(newValue);
				tempOptions.setProxyHost(newValue);
			}
		});
		proxyHostTextField.setComponentPopupMenu(new IDLTextComponentPopupMenu(proxyHostTextField));
		
		proxyPortTextField = new JTextField();
		proxyPortTextField.setName("ProxyPort");
		proxyPortTextField.setMinimumSize(new Dimension(0, height));
		width = 80;
		proxyPortTextField.setMaximumSize(new Dimension(width, height));
		proxyPortTextField.setPreferredSize(new Dimension(width, height));
		proxyPortTextField.setSize(new Dimension(width, height));
		proxyPortTextField.setOpaque(true); 
		
		Document proxyPortDocument = proxyPortTextField.getDocument();
		// The port goes to tempOptions as raw text on every edit; whether it is a valid port is
		// checked later in update() via isValidProxyPort.
		proxyPortDocument.addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				changed();
			}
			
			private void changed()
			{
				tempOptions.setProxyPort(proxyPortTextField.getText());
			}
		});
		proxyPortTextField.setComponentPopupMenu(new IDLTextComponentPopupMenu(proxyPortTextField));
		
		return ComponentUtils.createTabBox("Proxy", new JComponent[] { proxyTypeComboBox, proxyHostTextField, proxyPortTextField });
	}
	
	private JComponent createLimitsBox()
	{
		Box maxDownloadsBox = Box.createHorizontalBox();
		maxDownloadsBox.setName("MaxDownloads");
		int maxHeight = 44;
		maxDownloadsBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, maxHeight));
		
		// max. downloads
		int leftValue = 1;
		// Range 1 to 10 with a tick at each step and snapping, so dragging only lands on whole
		// steps.
		int rightValue = 10;
		maxDownloadsSlider = new JSlider(leftValue, rightValue);
		int majorTickSpacing = 1;
		maxDownloadsSlider.setMajorTickSpacing(majorTickSpacing);
		maxDownloadsSlider.setPaintTicks(true);
		maxDownloadsSlider.setPaintLabels(true);
		maxDownloadsSlider.setSnapToTicks(true);
		// Each move updates the number shown beside the slider and tempOptions together.
		maxDownloadsSlider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				changed();
			}
			
			private void changed()
			{
				int value = maxDownloadsSlider.getValue();
				maxDownloadsLabel.setText(String.valueOf(value));
				tempOptions.setMaxDownloads(value);
			}
		});
		int width = 160;
		int height = 44;
		maxDownloadsSlider.setMinimumSize(new Dimension(0, 0));
		maxDownloadsSlider.setMaximumSize(new Dimension(width, height));
		maxDownloadsSlider.setPreferredSize(new Dimension(width, height));
		maxDownloadsSlider.setSize(new Dimension(width, height));
		ComponentUtils.addComponentToBox(maxDownloadsBox, maxDownloadsSlider);
		
		maxDownloadsBox.add(Box.createHorizontalStrut(2));
		
		maxDownloadsLabel = ComponentUtils.createEmphasizedLabel();
		maxDownloadsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		maxDownloadsLabel.setMinimumSize(new Dimension(0, 0));
		maxDownloadsLabel.setMaximumSize(new Dimension(40, 22));
		maxDownloadsLabel.setPreferredSize(new Dimension(40, 22));
		maxDownloadsLabel.setSize(new Dimension(40, 22));
		
		ComponentUtils.addComponentToBox(maxDownloadsBox, maxDownloadsLabel);
		
		Box timeoutBox = Box.createHorizontalBox();
		timeoutBox.setName("TimeoutPerConnection");
		maxHeight = 44;
		timeoutBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, maxHeight));
		
		// timeout per connection = fields/slider for seconds
		leftValue = 0;
		
		// Timeout slider works in seconds, 0 to 300; ticks come every 15 seconds, but labels only
		// at 0, 30, 60, 120 and 300.
		final int maxTimeoutPerConnection = 300;
		majorTickSpacing = 15;
		timeoutSlider = new JSlider(leftValue, maxTimeoutPerConnection);
		Hashtable<Integer, JLabel> timeoutLabelTable = new Hashtable<Integer, JLabel>();
		Integer[] timeoutValues =
		{
				0, 30, 60, 120, 300
		};
		for (Integer timeoutValue : timeoutValues)
		{
			timeoutLabelTable.put(timeoutValue, new JLabel(timeoutValue.toString()));
		}
		
		timeoutSlider.setLabelTable(timeoutLabelTable);
		timeoutSlider.setMajorTickSpacing(majorTickSpacing);
		timeoutSlider.setPaintTicks(true);
		timeoutSlider.setPaintLabels(true);
		timeoutSlider.setSnapToTicks(true);
		
		width = 160;
		height = 44;
		timeoutSlider.setMinimumSize(new Dimension(0, 0));
		timeoutSlider.setMaximumSize(new Dimension(320, height));
		timeoutSlider.setPreferredSize(new Dimension(width, height));
		timeoutSlider.setSize(new Dimension(width, height));
		
		timeoutSlider.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Arrow keys jump to the next tick. For example, at 45 with spacing 15, mod is 0, so
				// LEFT goes to 30 and RIGHT goes to 60; at 50, LEFT goes to 45 and RIGHT to 60. At
				// 300, RIGHT asks for 315, and the slider model clamps it to 300. The arrow is
				// consumed, so the slider's own key binding does not move it once more. Any other
				// key sets the current value again. This needs a non-zero tick spacing.
				int keyCode = e.getKeyCode();
				
				int tickSpacing = timeoutSlider.getMajorTickSpacing();
				int originalValue = timeoutSlider.getValue();
				// Values never drop below the slider's minimum of 0, so mod is never negative; at
				// 0, LEFT asks for -15 and the model clamps it back to 0.
				int mod = originalValue % tickSpacing;
				
				// valueToAdjust stays 0 for every key but the two arrows; UP and DOWN are not
				// consumed, so the slider's own key bindings still handle them after this
				// listener.
				int valueToAdjust = 0;
				if (keyCode == KeyEvent.VK_LEFT)
				{
					valueToAdjust = (mod == 0) ? -tickSpacing : -mod;
					e.consume();
				}
				else if (keyCode == KeyEvent.VK_RIGHT)
				{
					valueToAdjust = tickSpacing - mod;
					e.consume();
				}
				int adjustedValue = originalValue + valueToAdjust;
				timeoutSlider.setValue(adjustedValue);
			}
		});
		
		timeoutSlider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				changed();
			}
			
			private void changed()
			{
				int timeout = timeoutSlider.getValue();
				timeoutLabel.setText(String.valueOf(timeout));
				// Options store the timeout in milliseconds: 30 seconds on the slider becomes
				// 30000.
				tempOptions.setTimeoutPerConnection(timeout * 1000);
			}
		});
		ComponentUtils.addComponentToBox(timeoutBox, timeoutSlider);
		
		timeoutBox.add(Box.createHorizontalStrut(2));
		
		timeoutLabel = ComponentUtils.createEmphasizedLabel();
		timeoutLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeoutLabel.setMinimumSize(new Dimension(0, 0));
		timeoutLabel.setMaximumSize(new Dimension(40, 22));
		timeoutLabel.setPreferredSize(new Dimension(40, 22));
		timeoutLabel.setSize(new Dimension(40, 22));
		ComponentUtils.addComponentToBox(timeoutBox, timeoutLabel);
		
		return ComponentUtils.createTabBox("Limits", new JComponent[] { maxDownloadsBox, timeoutBox });
	}
	
	/**
	 * Checks if the proxy options are valid and locks the proxy components accordingly.
	 */
	@Override
	public void update()
	{
		updateProxy();
	}
	
	private void updateProxy()
	{
		boolean hostEnabled = false;
		boolean portEnabled = false;
		boolean validHost = false;
		boolean validPort = false;
		
		// A direct connection needs no host or port: both fields become read-only and are reported
		// as valid whatever they contain.
		if (tempOptions.getConnectionType().equals(Proxy.Type.DIRECT))
		{
			hostEnabled = false;
			portEnabled = false;
			validHost = true;
			validPort = true;
		}
		else
		{
			// for HTTP and SOCKS proxy
			hostEnabled = true;
			portEnabled = true;
			// Validity comes from tempOptions' own checks on the current host and port values.
			validHost = tempOptions.isValidProxyHost();
			validPort = tempOptions.isValidProxyPort();
		}
		
		boolean validProxy = validHost && validPort;
		proxyHostTextField.setEditable(hostEnabled);
		proxyPortTextField.setEditable(portEnabled);
		
		// Field warnings are addressed by component name, matching the names set in
		// createProxyBox; the tab counts as valid only if both host and port are.
		ComponentUtils.setWarning("ProxyHost", validHost);
		ComponentUtils.setWarning("ProxyPort", validPort);
		ComponentUtils.setWarning(tabbedPane, "Proxy", validProxy);
	}
	
	/**
	 * Copies the caller's options into tempOptions, then sets every widget from tempOptions;
	 * setting a widget can fire its listener, which writes the same value back into tempOptions.
	 */
	public void reloadOptions()
	{
		new ComponentUpdater()
		{
			@Override
			protected void update()
			{
				options.copy(tempOptions);
				maxDownloadsSlider.setValue(tempOptions.getMaxDownloads());
				// Milliseconds back to seconds with integer division: 45500 shows as 45.
				timeoutSlider.setValue(tempOptions.getTimeoutPerConnection() / 1000);
				proxyTypeComboBox.setSelectedItem(tempOptions.getConnectionType());
				proxyHostTextField.setText(tempOptions.getProxyHost());
				proxyPortTextField.setText(String.valueOf(tempOptions.getProxyPort()));
			}
		}.run();
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// Reloading on every showing discards edits left in tempOptions by an earlier Cancel or
		// close; focus then goes to Cancel.
		if (visible)
		{
			reloadOptions();
			cancelButton.grabFocus();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Only the first call's parent and options are used; later calls return the same dialog, which
	 * keeps editing that first Options object.
	 */
	public static synchronized OptionsDialog getInstance(JFrame parent, Options options)
	{
		if (instance == null)
		{
			instance = new OptionsDialog(parent, options);
		}
		return instance;
	}
	
	/**
	 * Returns a list of all components locked during a long running task.
	 */
	@Override
	public Component[] getLockableChildren()
	{
		// The five input widgets; the OK and Cancel buttons are not in the list.
		return new Component[]
		{
				maxDownloadsSlider,
				timeoutSlider,
				proxyTypeComboBox,
				proxyHostTextField,
				proxyPortTextField
		};
	}
}
