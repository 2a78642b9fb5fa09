/*
 * Samples package exposure events: each package gets a single random draw that picks one in rate.
 * A picked package is reported once, as JSON queued on LogCenter through a RecomExposureReporter.
 * A package that loses its draw is remembered and skipped from then on. clear resets both
 * memories.
 */
package com.melrevik.util.log;

import android.text.TextUtils;

import com.melrevik.util.AppSettings2;
import com.rendador.LogCenter;
import com.rendador.RecomExposureReporter;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class SamplingLogger {
  private static class Holder {
    /**
     * The holder creates the instance only when getInstance is first called.
     */
    private static SamplingLogger INSTANCE = new SamplingLogger();
  }

  public static SamplingLogger getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Packages are tracked by hashCode, so two names with equal hashes count as the same package.
   */
  private ArrayList<Integer> sentHashes = new ArrayList<Integer>();
  private ArrayList<Integer> skippedHashes = new ArrayList<Integer>();

  private SamplingLogger() {

  }

  /**
   * 采样
   *
   * @param appId
   * @param pos      来源
   * @param pkgName  包名
   * @param category 位置
   */
  public void log(final int appId, final int pos, final String pkgName, final int category) {
    // 无法确定重复，丢弃
    if (TextUtils.isEmpty(pkgName)) {
      return;
    }
    // 是否有采样下发
    final int rate = AppSettings2.getSampleRate();

    // 是否满足要求被采样
    boolean pickRequired = false;
    if (rate > 0) {
      // nextInt(rate) returns 0 to rate-1, so rate 10 picks about one call in ten. A rate of 0 or
      // below never samples.
      int pick = new Random().nextInt(rate);
      if (pick == 0) {
        pickRequired = true;
      }
    }
    boolean skip = false;
    final int pkgHash = pkgName.hashCode();
    // pickRequired 被采样
    // skip 采样未开启、未被选中或该包已处理过
    if (rate > 0 && pickRequired && !skippedHashes.contains(pkgHash) && !sentHashes.contains(pkgHash)) {
      skip = false;
    } else {
      skip = true;
    }
    if (skip) {
      // Only a lost draw under a positive rate is recorded. For example, with rate 5 a draw of 3
      // marks the package skipped for good until clear.
      if (rate > 0 && !pickRequired) {
        skippedHashes.add(pkgHash);
      }
      return;
    }
    try {
      JSONObject obj = new JSONObject();
      obj.put("softId", appId)
              .put("packageName", pkgName)
              .put("sourceFrom", pos)
              .put("position", category)
              .put("rate", rate);
      // The hash is recorded only after the JSON is built, so a failing put leaves the package
      // eligible again.
      sentHashes.add(pkgHash);
      RecomExposureReporter reporter = new RecomExposureReporter();
      reporter.setExposure(obj);
      LogCenter.getInstance().enqueue(reporter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void clear() {
    sentHashes.clear();
    skippedHashes.clear();
  }

}
