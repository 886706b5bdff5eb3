package za.sollaRex.OpenMobile.conn.state;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.conn.AutoConnectManager;
import za.sollaRex.OpenMobile.conn.ConnectionManager;
import za.sollaRex.OpenMobile.conn.diagnostics.ConnectionAccumulatorHelper;
import za.sollaRex.OpenMobile.statemachine.State;
import za.sollaRex.OpenMobile.statemachine.StateMachine;

/**
 * The idle state of the main connection state machine. Resumes auto connect on entry
 * when nothing else is pending and pauses it on exit.
 */
public final class IdleState extends State
{
  public IdleState(StateMachine sm) {super("IdleState",sm); }

  @Override
  public final void onEnter()
  {
    super.onEnter();

    ConnectionAccumulatorHelper.getInstance().onIdleState();

    ConnectionManager cm = ConnectionManager.getInstance( App.getContext() );
    boolean hasPendingConnection = cm.initiatePendingConnection();
    // check for and send if there is an mds connection, only when nothing is pending
    if ( !hasPendingConnection && !cm.checkAndNotifyMDSConnection() )
    {
      AutoConnectManager acm = cm.getAutoConnectManager();
      if ( acm != null )
        acm.resumeAutoConnect();
    }
  }

  @Override
  public final void onExit()
  {
    super.onExit();
    AutoConnectManager acm = ConnectionManager.getInstance( App.getContext() ).getAutoConnectManager();
    if ( acm != null )
      acm.pauseAutoConnect();
  }
}
