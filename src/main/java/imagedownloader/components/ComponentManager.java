package imagedownloader.components;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

/**
 * 컴포넌트의 lock 및 업데이트를 관리하는 클래스
 * 
 */
public class ComponentManager {
  
  // 싱글턴 인스턴스
  private static final ComponentManager INSTANCE = new ComponentManager();
  
  private ComponentManager() {}
  
  public static ComponentManager getInstance() {
    return INSTANCE;
  }
  
  // 잠긴 컴포넌트 리스트
  private List<Component> lockedComponents = new ArrayList<Component>();
  
  /**
   * 해당 컴포넌트가 lock되어 있는가를 반환한다.
   * @param component
   * @return
   */
  public boolean isLocked(Component component) {
    // A component may appear more than once; it counts as locked while any copy remains.
    return lockedComponents.contains(component);
  }
  
  /**
   * lock 여부에 따라서 컴포넌트 lock을 관리하고, 새로운 컴포넌트 상태를 설정한다.
   * @param locked lock 여부
   * @param component
   */
  private void handleIDLComponent(boolean locked, IDLComponent component) {
    lock(locked, component.getLockableChildren());
    // This runs after the children are unlocked, so update sees them enabled.
    if (! locked) { // lock되지 않은 상태이면, 컴포넌트 새롭게 업데이트
      component.update();
    }
  }
  
  /**
   * 컴포넌트 리스트를 lock한다.
   * IDLComponent는 lockable children에 대해 재귀적으로 lock을 설정한다.
   * 
   * @param toLock lock 여부
   * @param components 컴포넌트 배열
   */
  public void lock(final boolean toLock, final Component[] components) {
    // A null or empty array does nothing, and no update is queued.
    if (components != null) {
      if (components.length <= 0) {
        return;
      }
    } else {
      return;
    }
    
    // This runs at once on the event dispatch thread and otherwise later. Off that thread,
    // isLocked may not reflect this call yet when lock returns.
    new ComponentUpdater() {
      protected void update() {
        for (Component component : components) {
          // Each lock adds one entry and each unlock removes one, so a component locked twice
          // stays locked after a single unlock.
          if (toLock) { // 잠그는 상태
            // lock해야 될 컴포넌트의 정보를 list에 저장
            lockedComponents.add(component);
          } else { // 풀어주는 상태
            // lock 상태가 풀려야 할 컴포넌트 리스트에서 제거
            lockedComponents.remove(component);
          }
          
          // An IDLComponent is not disabled itself. Its lockable children are locked recursively,
          // and unlocking also calls its update.
          if (component instanceof IDLComponent) { // lockableChildren
            // 컴포넌트에 대해 lock 설정 및 새 설정 컴포넌트 업데이트
            handleIDLComponent(toLock, (IDLComponent) component);
          } else {
            // 텍스트 컴포넌트는 편집 가능 여부도 함께 설정한다.
            if (component instanceof JTextComponent) {
              ((JTextComponent) component).setEditable(! toLock);
            }
            component.setEnabled(! toLock);
          }
        }
      }
    }.run();
  }
  
  /**
   * 컴포넌트를 업데이트한다.
   * @param components IDL component 리스트
   */
  public void update(final IDLComponent... components) {
    new ComponentUpdater() {
      protected void update() {
        for (IDLComponent component : components) {
          // lock되지 않은 컴포넌트만 업데이트 한다.
          if (! isLocked((Component) component)) {
            component.update();
          }
        }
      }
    }.run();
  }
  
}
