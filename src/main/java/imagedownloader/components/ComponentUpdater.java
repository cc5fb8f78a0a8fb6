package imagedownloader.components;

import javax.swing.SwingUtilities;

/**
 * 컴포넌트 업데이터 Runnable
 * 
 */
public abstract class ComponentUpdater implements Runnable {
  
  @Override
  public void run() {
    // Off the dispatch thread, run returns before update has executed.
    if (SwingUtilities.isEventDispatchThread()) {
      // 이벤트 디스패치 스레드이면 바로 업데이트하고,
      // 아니면 invokeLater()로 이벤트 스레드에서 수행되도록 한다.
      update();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          update();
        }
      });
    }
  }
  
  /**
   * 컴포넌트를 업데이트한다.
   */
  protected abstract void update();
  
}
