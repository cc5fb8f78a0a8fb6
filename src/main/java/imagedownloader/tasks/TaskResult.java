package imagedownloader.tasks;

import imagedownloader.Messages;

import org.apache.commons.lang.StringUtils;

/**
 * This class stores the result of the task ran in background.
 */
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public abstract class TaskResult implements Cloneable {

  /** Enumeration with possible task finish status. */
  public enum Status {
    /** successful end. */
    SUCCESS,
    /** cancelled end. */
    CANCEL,
    /** end with an error. */
    FAILURE
  }

  private Status status;

  private String statusReason;

  /**
   * Creates TaskResult object.
   * @param status status
   * @param statusReason status reason
   */
  public TaskResult(final Status status, final String statusReason) {
    this.status = status;
    this.statusReason = statusReason;
  }

  /**
   * Returns task status.
   * @return task status
   */
  public Status getStatus() {
    return status;
  }

  /**
   * Returns reason of the status.
   * @return reason of the status
   */
  public String getStatusReason() {
    // Only FAILURE with a null or empty reason gets the localized "Unknown"; SUCCESS and CANCEL
    // return the stored reason as is, possibly null. A null status throws here.
    if (status.equals(Status.FAILURE) && StringUtils.isEmpty(statusReason)) {
      return Messages.get("Unknown");
    }
    return statusReason;
  }
}
