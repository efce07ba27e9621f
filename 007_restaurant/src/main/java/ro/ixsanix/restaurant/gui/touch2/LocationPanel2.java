/*
 * Builds one tab per location, each a LocationMap holding a GEF graph of figures whose names are
 * table labels; tableOf links a figure back to its table by that label. Colours and tooltips are
 * read live from RestLogic. refresh runs when the tab changes, when the waiter changes and when
 * tableStatusChanged is called. Editor mode is not a separate flag but the editor's selectable
 * state, so isEditing, the colours and canDelete all follow setEditing. cleanup takes every map
 * out of editor mode.
 */
package ro.ixsanix.restaurant.gui.touch2;

import gef.data.GraphContext;
import gef.utils.FigUtils;
import gef.utils.xml.GraphXml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;

import restaurant.CircleFig;
import restaurant.EditorContext;
import restaurant.EditorToolBar;
import restaurant.FigCircleTable;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The table plan: one table map per location (conf/plan/&lt;location id&gt;.xml, or the
 * location's tables in rows while none is saved). A tap on a table opens it through TouchMain2;
 * each table shows its state by colour (free, open, at payment) and, under the mouse, its waiter.
 * A back-office user switches a map to editor mode, draws it with the editor's tool bar and saves
 * it.
 */
public class LocationPanel2 extends JPanel {
  /**
   * Fill colours: pale green for a table with no open order, orange for an open order, and red
   * once the order is at payment.
   */
  private static final Color FREE = new Color(200, 255, 200), OPEN = new Color(255, 200, 120), LA_PLATA = new Color(255, 120, 120);
  private RestLogic logic;
  private TouchMain2 main;
  private Vector maps = new Vector();
  private JTabbedPane tabs = new JTabbedPane();
  private JLabel waiterText = new JLabel();

  public LocationPanel2(RestLogic logic, TouchMain2 main, Vector locations) {
    this.logic = logic;
    this.main = main;
    setLayout(new BorderLayout());
    Vector locs = new Vector();
    for (Iterator i = locations.iterator(); i.hasNext();) {
      // Names are resolved one by one through getLocationByName, in the order given, and that
      // order becomes the tab order.
      locs.add(logic.getLocationByName((String) i.next()));
    }
    if (locs.isEmpty()) {
      locs = logic.getLocations();
    }
    for (Iterator i = locs.iterator(); i.hasNext();) {
      LocationMap m = new LocationMap((Location) i.next());
      maps.add(m);
      tabs.addTab(m.location.getName(), m);
    }
    // waiterChanged refreshes only the visible map, so a map brought into view by a tab switch is
    // recoloured here.
    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        current().refresh();
      }
    });
    add(tabs, BorderLayout.CENTER);
    JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
    south.add(waiterText);
    south.add(raport("Raport X", true));
    south.add(raport("Raport Z", false));
    add(south, BorderLayout.SOUTH);
    // Sets the label to the operator with "-" before any waiter is chosen, and colours the first
    // map.
    waiterChanged(null, null);
  }

  private LocationMap current() {
    // Returns null when there are no tabs, which is why waiterChanged checks maps first.
    return (LocationMap) tabs.getSelectedComponent();
  }

  public void cleanup() {
    for (Iterator i = maps.iterator(); i.hasNext();) {
      ((LocationMap) i.next()).setEditing(false);
    }
  }

  public void waiterChanged(User newWaiter, User oldWaiter) {
    waiterText.setText(LangRoAll.operator + ": " + (newWaiter == null ? "-" : newWaiter.getLogin()));
    if (!maps.isEmpty()) {
      current().refresh();
    }
  }

  public void tableStatusChanged(Table table, Order order) {
    for (Iterator i = maps.iterator(); i.hasNext();) {
      LocationMap m = (LocationMap) i.next();
      // A null table refreshes every map; otherwise only the map whose location id matches the
      // table's is refreshed.
      if (table == null || m.location.getId() == table.getIdLocatie()) {
        m.refresh();
      }
    }
  }

  /** The map of one location: a GEF graph whose editor context this is. */
  private class LocationMap extends JPanel implements EditorContext {
    final Location location;
    final JGraph graph = new JGraph();
    final GraphContext context = new GraphContext(graph, this);
    final JPanel editBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JButton edit = new JButton("Editare plan");
    /**
     * The figure under the last mouse press; mouseReleased, pushState and canDelete all read it,
     * and it is null when the press hit nothing.
     */
    Fig pressed;

    LocationMap(Location location) {
      super(new BorderLayout());
      this.location = location;
      File f = file();
      // A saved plan wins, and the default grid is built only while conf/plan has no file for this
      // location.
      if (f.exists()) {
        FigUtils.insertFigs(graph.getEditor(), GraphXml.load(f.getPath(), context));
      } else {
        Vector tables = logic.getTablesByLocationSortedByName(location.getId());
        for (int i = 0; i < tables.size(); i++) {
          // Six tables per row, 130 px apart across and 100 px down: i = 7 sits at x 150, y 120,
          // and each table is 100 by 70.
          FigCircleTable t = new FigCircleTable(context, 20 + (i % 6) * 130, 20 + (i / 6) * 100, 100, 70);
          // The figure takes the table's label, which is how tableOf finds the table again.
          t.setName(((Table) tables.get(i)).getLabel());
          graph.getEditor().add(t);
        }
      }
      // Unselectable elements mean tap mode; isEditing reads this same flag.
      graph.getEditor().setElementsSelectable(false);
      final JComponent pane = (JComponent) graph.getScrollPane().getViewport().getView();
      graph.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          // The press is remembered so that the release opens the table that was under the press,
          // even if the mouse has moved off it.
          pressed = graph.getEditor().hit(e.getX(), e.getY());
        }

        public void mouseReleased(MouseEvent e) {
          // a round table does not listen to the mouse itself
          if (pressed instanceof CircleFig && !graph.getEditor().canSelectElements()) {
            pushState();
          }
        }
      });
      graph.addMouseMotionListener(new MouseAdapter() {
        public void mouseMoved(MouseEvent e) {
          Table t = tableOf(graph.getEditor().hit(e.getX(), e.getY()));
          // tableOf(null) returns null, so empty space clears the tooltip.
          pane.setToolTipText(t == null ? null : describe(t));
        }
      });
      editBar.add(new EditorToolBar(context));
      JButton save = new JButton(LangRoAll.salveaza);
      save.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // mkdirs creates conf/plan on the first save; GraphXml.save reports failure as a
          // RuntimeException, whose cause the dialog shows.
          file().getParentFile().mkdirs();
          try {
            GraphXml.save(file().getPath(), graph.getEditor());
          } catch (RuntimeException ex) {
            DialogUtils.errorDialog(LocationMap.this, ex.getCause().toString(), LangRoAll.nuPotContinua);
          }
        }
      });
      editBar.add(save);
      editBar.setVisible(false);
      edit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Leaving editor mode needs no login; entering it needs an admin login, and a null
          // result leaves the map as it is.
          if (isEditing()) {
            setEditing(false);
          } else if (UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true) != null) {
            setEditing(true);
          }
        }
      });
      JPanel top = new JPanel(new BorderLayout());
      top.add(editBar, BorderLayout.CENTER);
      top.add(edit, BorderLayout.EAST);
      add(top, BorderLayout.NORTH);
      add(graph, BorderLayout.CENTER);
      refresh();
    }

    File file() {
      // Location id 3 gives <current dir>/conf/plan/3.xml; Save writes the same path that the
      // constructor reads.
      return new File(FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "plan" + File.separator + location.getId() + ".xml");
    }

    boolean isEditing() {
      return graph.getEditor().canSelectElements();
    }

    void setEditing(boolean b) {
      // GEF's global current editor is pointed at this map's editor so that GEF's modes act on it;
      // finishMode ends any drawing mode in progress.
      Globals.curEditor(graph.getEditor());
      graph.getEditor().setElementsSelectable(b);
      graph.getEditor().finishMode();
      editBar.setVisible(b);
      edit.setText(b ? "Gata" : "Editare plan");
      refresh();
    }

    /** The location's table named as the figure, or null. */
    Table tableOf(Fig f) {
      // Round-table figures give their table name and other circles their figure name; any other
      // figure, or null, gives no name.
      String name = f instanceof FigCircleTable ? ((FigCircleTable) f).getTableName() : f instanceof CircleFig ? ((CircleFig) f).getName() : null;
      if (name == null) {
        return null;
      }
      // Labels are compared exactly; when two labels are equal, the first in name order wins.
      Vector tables = logic.getTablesByLocationSortedByName(location.getId());
      for (Iterator i = tables.iterator(); i.hasNext();) {
        Table t = (Table) i.next();
        if (t.getLabel().equals(name)) {
          return t;
        }
      }
      return null;
    }

    String describe(Table t) {
      Order o = logic.getOpenOrderAtTable(t);
      // A table is free with no open order, La plata once laPlata is set, and otherwise Ocupata;
      // the waiter line appears only for an open order.
      String state = o == null ? "Libera" : o.isLaPlata() ? "La plata" : "Ocupata";
      String waiter = o == null ? "" : "<br>" + LangRoAll.operator + ": " + UsersLogic.getInstance().getUserById(o.getUser()).getLogin();
      return "<html>" + t.getLabel() + waiter + "<br>" + LangRoAll.status + ": " + state + "</html>";
    }

    /** Colours each table by the state of its open order. */
    void refresh() {
      List figs = graph.getEditor().getLayerManager().getContents();
      for (Iterator i = figs.iterator(); i.hasNext();) {
        Fig f = (Fig) i.next();
        Table t = tableOf(f);
        if (t != null) {
          Order o = logic.getOpenOrderAtTable(t);
          // Figures that are not tables keep their colour, and in editor mode every table is
          // white.
          f.setFillColor(isEditing() ? Color.white : o == null ? FREE : o.isLaPlata() ? LA_PLATA : OPEN);
        }
      }
      graph.getEditor().damageAll();
    }

    /** Only a table with no open order may be deleted or renamed, and only in editor mode. */
    public boolean canDelete() {
      Table t = tableOf(pressed);
      // A figure that is not a table, or a press on empty space, may always be deleted in editor
      // mode.
      return isEditing() && (t == null || logic.getOpenOrderAtTable(t) == null);
    }

    public boolean canModify() {
      // Renaming follows the same rule, so a table with an open order keeps its label and tableOf
      // still finds it.
      return canDelete();
    }

    public JFrame getFrame() {
      return GuiUtils.currentFrame;
    }

    /** A table was tapped: TouchMain2 opens it. */
    public void pushState() {
      Table t = tableOf(pressed);
      if (t != null) {
        // The location's type is set on TouchMain2 before the table is handed to it.
        main.setWaitersPanelType(location.getTip());
        main.tableSelected(t);
      }
    }
  }

  /** A closing report: X for a waiter who logs in, Z (which closes the day) for an administrator. */
  private JButton raport(String text, final boolean isX) {
    JButton b = new JButton(text);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UsersLogic ul = UsersLogic.getInstance();
        boolean pw = VpConfig.getInstance().allowPasswords;
        // allowPasswords is passed to the login dialog; X asks for a waiter login and Z for an
        // admin login.
        User u = isX ? ul.requestWaiterLogin(GuiUtils.currentFrame, pw, true) : ul.requestAdminLogin(GuiUtils.currentFrame, pw, true);
        // When no user is returned, no report runs.
        if (u != null) {
          logic.raportInchidere(isX, 1, LocationPanel2.this, u);
        }
      }
    });
    return b;
  }
}
