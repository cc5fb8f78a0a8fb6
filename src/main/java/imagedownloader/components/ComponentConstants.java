/*
 * Holds shared pixel sizes for laying out components; several sizes are derived from others, so
 * changing COMPONENT_WIDTH, COMPONENT_HEIGHT, BUTTON_WIDTH or IMAGE_PREVIEW_WIDTH also changes the
 * sizes built on them.
 */
package imagedownloader.components;

/**
 * 컴포넌트 상수 클래스
 * 
 */
public abstract class ComponentConstants {
  
  // default component width, height, gap
  public static final int COMPONENT_HEIGHT = 22;
  public static final int LABEL_WIDTH = 160;
  public static final int COMPONENT_WIDTH = 160;
  /**
   * Multiplying before dividing keeps integer math exact: 160 * 3 = 480, 480 / 2 = 240, whereas 3
   * / 2 first would truncate to 1 and give 160.
   */
  public static final int COMPONENT_WIDTH_2 = COMPONENT_WIDTH * 3 / 2;
  public static final int TEXT_AREA_HEIGHT = COMPONENT_HEIGHT * 10;
  public static final int BUTTON_WIDTH = 96;
  public static final int BUTTON_WIDTH_2 = BUTTON_WIDTH * 2;
  public static final int GAP = 2;
  
  public static final int IMAGE_PREVIEW_WIDTH = 240;
  /**
   * Tied to the width, so the preview area stays square at 240 by 240.
   */
  public static final int IMAGE_PREVIEW_HEIGHT = IMAGE_PREVIEW_WIDTH;
  
}
