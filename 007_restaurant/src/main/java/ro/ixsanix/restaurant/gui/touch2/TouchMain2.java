package ro.ixsanix.restaurant.gui.touch2;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.WaiterSelection2Interface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Touch-screen main panel that shows one child at a time: the location plan, the waiter picker or
 * the order panel. It keeps the logged-in user and the last selected table.
 */
public class TouchMain2 extends ReflectedJPanel implements CleanupRequired, WaiterSelection2Interface {
  protected RestLogic logic;
  private LocationPanel2 locationPanel;
  private WaitersSelection2 waitersPanel;
  protected TouchOrder2 orderPanel;
  private User currentUser;
  private Table table;
  /**
   * These static settings are read in doStuff and setOrderPanel, so they must be set before
   * doStuff runs.
   */
  public static Vector locations, sectii;
  public static boolean controllerMode, autoMarcaj, deleteAllPlateau;
  

  public TouchMain2() {
    logic = RestLogic.getInstance();
  }
  
  protected void setOrderPanel() {
    orderPanel = new TouchOrder2(logic, this, VpConfig.getInstance(), sectii, autoMarcaj, deleteAllPlateau);
    // The order panel becomes RestLogic's consumer, so each call to setOrderPanel rebinds the
    // consumer to the new panel.
    RestLogic.getInstance().consumer = orderPanel;
  }

  /**
   * Builds all child panels. It must run before tableSelected, waiterSelected or logout, because
   * they use these panels.
   */
  public void doStuff() {
    locationPanel = new LocationPanel2(logic, this,       locations);
    
    setOrderPanel();
    waitersPanel = new WaitersSelection2(this, controllerMode);
    setLayout(new GridBagLayout());
    switchPanel(locationPanel);
    final int logoutSeconds = VpConfig.getInstance().touch2LogoutSeconds;
    if (logoutSeconds > 0) {
      // automatic logout after the configured idle time
      new Thread() {
        public void run() {
          EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
          long lastEventPollTime = System.currentTimeMillis();
          while(true) {
            if (currentUser != null) {
              if (eq.peekEvent() == null) {
                long currentTime = DateUtils.now();
                if (lastEventPollTime + logoutSeconds * 1000 < currentTime) {
                  lastEventPollTime = currentTime;
                  // The preorder is emptied before logout, so unsent items are dropped, and the
                  // table is then redrawn with the current order.
                  orderPanel.golestePreorder();
                  logout(orderPanel.getOrder());
                }
              } else {
                lastEventPollTime = DateUtils.now();
              }
            } else {
              lastEventPollTime = DateUtils.now();
            }
            try {sleep(100);} catch (InterruptedException e) {}
          }          
        }
      }.start();
    }
  }

  public void cleanup() {
    locationPanel.cleanup();
  }

  /**
   * Replaces the only child with a new panel that fills the whole area inside a 7 px margin. The
   * panel is hidden during the swap and shown again afterwards, which lays out and repaints it.
   */
  private void switchPanel(JPanel toSwitch) {
    setVisible(false);
    removeAll();
    GridBagConstraints global = new GridBagConstraints();
    global.fill = GridBagConstraints.BOTH;
    global.anchor = GridBagConstraints.CENTER;
    global.insets = new Insets(7, 7, 7, 7);
    global.weightx = 1.0;
    global.weighty = 1.0;
    global.gridx = 0;
    global.gridy = 0;
    add(toSwitch, global);
    setVisible(true);    
  }

  public void tableSelected(Table table) {
    this.table = table;

    // The client display gets the open order id, or -1 when the table has no open order.
    Order o = logic.getOpenOrderAtTable(table);
    if (o != null)
      RestLogic.getInstance().switchAfisajClientOrderCommit(o.getId());
    else
      RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
    
    // if controller mode (no waiter selection) and order is open--> just show the order
    if (controllerMode && o != null) {
      // The order's owner becomes the current user. The order opens only if that owner's group
      // matches the location type, 2 for reception and 1 for front office. Otherwise the screen
      // stays as it is.
      int selectedType = waitersPanel.getTipLocatie();
      currentUser = UsersLogic.getInstance().getUserById(o.getUser());
      if ((selectedType == 2 && UsersLogic.getInstance().isUserInGroup(
      		this.currentUser.getId(), "group_receptioneri")) || 
      	  	 (selectedType == 1 && UsersLogic.getInstance().isUserInGroup(
	      		this.currentUser.getId(), "group_fo_users")     			
      	  	))
      {
    	  orderPanel.setTable(table, this.currentUser, o);
          switchPanel(orderPanel);
      }
    } else {
      // normal waiter-table flow: 
      //  no logged in user --> please select a user
      if (currentUser == null) {
        // With no user, the waiter picker is shown, and waiterSelected later continues with the
        // table stored above.
        waitersPanel.refreshButtons();
        switchPanel(waitersPanel);
        waitersPanel.focus();
      } else {
      	int selectedType = waitersPanel.getTipLocatie();
      	// Same group check as in controller mode. If it fails, the panel does not change.
      	if ((selectedType == 2 && UsersLogic.getInstance().isUserInGroup(
          		this.currentUser.getId(), "group_receptioneri")) || 
      		  	 (selectedType == 1 && UsersLogic.getInstance().isUserInGroup(
			          		this.currentUser.getId(), "group_fo_users")     			
      		  	))        	  
        {
	        //      check if a waiter has already opened the current table
	        if (o != null && o.getUser() != currentUser.getId()) {
	          // if the table is opened by someone else, check if it is a member of my team
	          if (UsersLogic.getInstance().isTeam(o.getUser())) {
	            // Another waiter's table opens only if that waiter is a team the current user
	            // belongs to. It opens under the owner's name while currentUser stays the same.
	            // Otherwise nothing happens.
	            if (UsersLogic.getInstance().isTeamMember(currentUser.getId(), o.getUser())) {
	              int user = o.getUser();
	              User u = UsersLogic.getInstance().getUserById(user);
	              orderPanel.setTable(table, u, o);
	              switchPanel(orderPanel);
	            }
	          }          
	        } else {
	          // ok, it's my table (one way or another)
	          orderPanel.setTable(table, currentUser, o);
	          switchPanel(orderPanel);
	        }
        }
      } // user logged in
    }
  }
  
  public void setWaitersPanelType(int locatie) {
    waitersPanel.setTipLocatie(locatie);
  }

  /**
   * alertProductie receives the user before it is cleared. The location panel gets null as the new
   * user and the previous user as the old one.
   */
  public void logout() {
    User old = currentUser;
    logic.alertProductie(this.currentUser);
    currentUser = null;
    locationPanel.waiterChanged(currentUser, old);
  }

  /**
   * Relies on this.table set by tableSelected. A null waiter clears the user and returns to the
   * plan. Only location types 2 (reception) and 1 (normal) are handled; any other type does
   * nothing.
   */
  public void waiterSelected(User waiter) {
    if (waiter != null) {
      // pot sa vad in ce grup este waiter
      UsersLogic ul = UsersLogic.getInstance();
      boolean foGroup = ul.isUserInGroup(waiter.getId(), "group_fo_users");
      boolean boGroup = ul.isUserInGroup(waiter.getId(), "group_bo_users");            
      boolean receptionGroup = ul.isUserInGroup(waiter.getId(), "group_receptioneri");
      
      // obtin masa curenta
      Table t = table;      
      // obtin tipul locatiei
      Location loc = logic.getLocationById(t.getIdLocatie());
      if (loc.getTip() == 2) {
    	  // operare pt modul receptie
          // comanda deschisa la masa
          Order o = logic.getOpenOrderAtTable(t);

          Integer idWaiter = null;
          if (o != null) {
            idWaiter = o.getUser();
          }
          
          // The user is logged in before the group checks, so it stays logged in even when sent
          // back to the plan.
          this.currentUser = waiter;
          locationPanel.waiterChanged(this.currentUser, this.currentUser);
          if (o == null) {
        	  // masa este libera
              if (receptionGroup) {
            	  // daca este din grup reception--> direct
            	  orderPanel.setTable(t, waiter, o);
            	  switchPanel(orderPanel);
              } else if (boGroup) {
            	  DialogUtils.errorDialog(
                          this,
                          LangRoAll.nuPutetiDeschideMese,
                          LangRoAll.nuPotContinua);
            	  // nu puteti continua!
            	  switchPanel(locationPanel);
              } else {
            	  // altfel se intoarce la locatii
            	  switchPanel(locationPanel);
              }
          } else {
        	  // pasul 2-- masa este ocupata
        	  if (receptionGroup) {
        		  // direct
        		  orderPanel.setTable(t, waiter, o);
            	  switchPanel(orderPanel);
        	  } else if (boGroup) {
            	  // se preia ospatarul care a deschis masa
              	  User BOOperator = UsersLogic.getInstance().getUserById(idWaiter);
              	  this.currentUser = BOOperator;
              	  locationPanel.waiterChanged(this.currentUser, this.currentUser);
              	  
	        	  orderPanel.setTable(t, BOOperator, o);
	            	// suprascrie userul curent
	            	// deschide panelul cu comenzi
	            	switchPanel(orderPanel);	        					
        	  } else {
        		  // se intoarce
        		  switchPanel(locationPanel);        		  
        	  }
          }
      } else if (loc.getTip() == 1) {
        // verific daca masa este deschisa 
        // determin cine este ospatar
        // operare pt modul normal
        Order o = logic.getOpenOrderAtTable(t);
        Integer idWaiter = null;
        if (o != null) {
          idWaiter = o.getUser();
        }
        // obtin user actual
        User curUser = null;
        if (idWaiter != null) {
          curUser = UsersLogic.getInstance().getUserById(idWaiter);
        }
        // daca nu-i nimeni e liber
        if (foGroup) {
          // A front-office user opens a free table or their own table as themselves.
          if (o == null) { // libera
        	locationPanel.waiterChanged(waiter,this.currentUser);
            this.currentUser = waiter;   
            orderPanel.setTable(t, waiter, o);
            switchPanel(orderPanel);
          } else if (idWaiter != null && idWaiter.equals(waiter.getId())) {
            // daca este ocupata si-i waiter-ul
            orderPanel.setTable(t, waiter, o);
        	locationPanel.waiterChanged(waiter,this.currentUser);
            this.currentUser = waiter;
        	switchPanel(orderPanel);
          } else {
            // verific daca userul care o are e in acelasi team
            if (UsersLogic.getInstance().isTeam(idWaiter)) {
              
              // A team member takes over the table under the owner's name, and that owner becomes
              // the current user.
              if (UsersLogic.getInstance().isTeamMember(waiter.getId(), idWaiter)) {
                locationPanel.waiterChanged(curUser,this.currentUser);
                this.currentUser = curUser;
                  
                orderPanel.setTable(t, curUser, o);
                switchPanel(orderPanel);
              } else if (boGroup) {
            	// membru bo: se trece user-ul la ospatarul mesei
                locationPanel.waiterChanged(curUser,this.currentUser);
                this.currentUser = curUser;
                
                orderPanel.setTable(t, curUser, o);
                switchPanel(orderPanel);
              } else {
            	switchPanel(locationPanel);
              }
            } else {
            	if (boGroup) {
                  // membru bo: se trece user-ul la ospatarul mesei
                	locationPanel.waiterChanged(curUser,this.currentUser);  
                	// se forteaza currentUser-ul
                	this.currentUser = curUser;
                	orderPanel.setTable(t, curUser, o);  
                	
                	// Nu mai da mesaj ca nu ma pot ocupa 
                	// Poate sa termine nota! 
                	switchPanel(orderPanel);
            	} else {
            	// nimic de facut
            		switchPanel(locationPanel);
            	}
            }
          }
        } else if (boGroup) { // daca bo
          // A back-office user can never open a free table, only continue an occupied one.
          if (idWaiter == null) { // masa este libera
        	// daca se apasa pe client unui user cand e libera masa  
            DialogUtils.errorDialog(
                this,
                LangRoAll.nuPutetiDeschideMese,
                LangRoAll.nuPotContinua);
            // nu puteti continua!
            switchPanel(locationPanel);
          } else {
        	// se continua pe numele ospatarului care a deschis masa
            locationPanel.waiterChanged(curUser,this.currentUser);            
            this.currentUser = curUser;
            
            orderPanel.setTable(t, curUser, o);
            switchPanel(orderPanel);
          }         	  
        } 
      }
    } else {
      currentUser = null;
      locationPanel.waiterChanged(currentUser,currentUser);
      switchPanel(locationPanel);
    }
  }

  /**
   * Clears the user first, then redraws the current table's status and shows the plan.
   */
  public void logout(Order o) {
    logout();  	
    plan(o);
  }
  
  public void plan(Order o) {
    if (o != null) {
      locationPanel.tableStatusChanged(table, o);
    } else {
      locationPanel.tableStatusChanged(table, null);
    }
    switchPanel(locationPanel);
  }

  public void nota(Order o) {
    locationPanel.tableStatusChanged(table, o);
    switchPanel(locationPanel);
  }
  
}
