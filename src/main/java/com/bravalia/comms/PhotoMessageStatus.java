/*
 * Tracks one photo transfer: the image number, a Bitmap or a zip file as payload, the attempt
 * count, a timestamp and whether it belongs to a send-all request. Each status starts as SENDING
 * and ends through setTransferSuccess or setTransferFailed, and both of these drop the Bitmap. A
 * per-instance main-thread Handler runs a timeout task posted through postDelayed, and
 * setTransferSuccess cancels that task.
 */
package com.bravalia.comms;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bravalia.comms.enums.TransferStatus;

import java.io.File;
import java.util.Objects;

public class PhotoMessageStatus {
  private Integer imageNumber;
  private TransferStatus transferStatus;
  private Integer numOfSendAttempts;
  private Bitmap photo;
  /**
   * Each instance owns its own Handler on the main looper, so clearing its callbacks affects only
   * tasks posted through this status.
   */
  private Handler waitHandler = new Handler(Looper.getMainLooper());
  private Long timestamp;
  private File zipfile;
  private final Boolean isSendAllRequest;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || PhotoMessageStatus.class != o.getClass()) return false;
    PhotoMessageStatus that = (PhotoMessageStatus) o;
    // Equality uses only the image number, status and attempt count; payload, timestamp and the
    // send-all flag are ignored. Status and attempt count change after construction, so the hash
    // changes too, and an instance must not be mutated while it is a key in a hash-based
    // collection.
    return Objects.equals(imageNumber, that.imageNumber) &&
        transferStatus == that.transferStatus &&
        Objects.equals(numOfSendAttempts, that.numOfSendAttempts);
  }

  @Override
  public int hashCode() {
    return Objects.hash(imageNumber, transferStatus, numOfSendAttempts);
  }

  public void incrementNumOfSendAttempts() {
    // Unboxes the Integer, so a null attempt count given to the constructor makes this throw
    // NullPointerException.
    numOfSendAttempts++;
  }

  /**
   * The two constructors differ only in payload type, so a bare null as the second argument
   * matches both and won't compile without a cast.
   */
  public PhotoMessageStatus(Integer imageNumber, File zipfile,  Integer numOfSendAttempts, Long timestamp, Boolean sendAllRequest) {
    this.imageNumber = imageNumber;
    this.transferStatus = TransferStatus.SENDING;
    this.numOfSendAttempts = numOfSendAttempts;
    this.zipfile = zipfile;
    this.timestamp = timestamp;
    isSendAllRequest = sendAllRequest;
    this.photo = null;
  }

  public PhotoMessageStatus(Integer imageNumber, Bitmap photo,  Integer numOfSendAttempts, Long timestamp, Boolean sendAllRequest) {
    this.imageNumber = imageNumber;
    this.transferStatus = TransferStatus.SENDING;
    this.numOfSendAttempts = numOfSendAttempts;
    this.photo = photo;
    this.timestamp = timestamp;
    isSendAllRequest = sendAllRequest;
    this.zipfile = null;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public Integer getImageNumber() {
    return imageNumber;
  }

  public TransferStatus getTransferStatus() {
    return transferStatus;
  }

  public Bitmap getPhoto() {
    return photo;
  }

  public Boolean getSendAllRequest() {
    return isSendAllRequest;
  }

  /**
   * Only the Bitmap is dropped; a delayed task that was already posted still runs.
   */
  public void setTransferFailed() {
    this.transferStatus = TransferStatus.FAILURE;
    this.photo = null; // no need to keep the bitmap around in memory
  }

  public void setTransferSuccess() {
    // Passing null removes every callback and message on this Handler, including the pending
    // timeout.
    this.waitHandler.removeCallbacksAndMessages(null); // don't do the delayed task if the transfer succeeded.
    this.transferStatus = TransferStatus.SUCCESS;
    this.photo = null; // no need to keep the bitmap around in memory
  }

  // Runs the task after 5 seconds on the main thread unless the transfer succeeds first.
  public void postDelayed(Runnable runnable) {
    // The delay is in milliseconds, as Handler.postDelayed expects, and each call adds another
    // pending task.
    this.waitHandler.postDelayed(runnable, CommsCommonDefs.PHOTO_TRANSFER_TIMEOUT);
  }

  public Boolean hasPhoto() {
      return photo != null;
  }

  public File getZipfile() {
    return zipfile;
  }

  public Boolean hasZipfile() {
    return zipfile != null;
  }

  public Integer getNumOfSendAttempts() {
    return numOfSendAttempts;
  }
  @Override
  public String toString() {
    return "PhotoMessageStatus{" +
        "imageNumber=" + imageNumber +
        ", transferStatus=" + transferStatus +
        ", numOfSendAttempts=" + numOfSendAttempts +
        '}';
  }
}
