/*
 * Timer task that restarts the owning AdView's ad timer each time it fires.
 */
package cn.evranex.adsdk;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

  RefreshTask(AdView adView) {
    owner = adView;
  }

  @Override
  public final void run() {
    owner.startAdTimer();
  }

  final AdView owner;
}
