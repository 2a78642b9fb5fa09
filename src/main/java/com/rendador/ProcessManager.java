/*
 * Lists running app processes by running toolbox ps and parsing each output line into an immutable
 * ProcessInfo, which can also be passed between components as a Parcelable. listProcesses skips
 * the header, keeps processes whose owner name looks like an app user, and drops children of this
 * process and the toolbox process itself. processNamePattern is set once from the SDK level and is
 * shared by that filter and by getProcessName.
 */
package com.rendador;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melrevik.util.ShellUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程管理
 */
public class ProcessManager {

	/**
	 * App owner names take a different form from API 17: user-and-app ids such as u10_a5 on newer
	 * systems, and app_ followed by digits on older ones.
	 */
	private static String processNamePattern;
	static {
		if (Build.VERSION.SDK_INT >= 17) {
			processNamePattern = "u\\d+_a\\d+";
		} else {
			processNamePattern = "app_\\d+";
		}
	}

	public static List<ProcessInfo> listProcesses() {
		List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
		// The extra ps flags add the columns that ProcessInfo reads by position. A non-zero exit
		// code or missing output yields an empty list.
		ShellUtils.CommandResult result = ShellUtils.execCommand(new String[] { "toolbox ps -p -P -x -c" }, false);
		final int currentProcessID = android.os.Process.myPid();

		if (result.exitCode == 0 && result.successOutput != null) {
			String[] lines = result.successOutput.split("\n");

			// 第一行是表头，跳过
			for (int i = 1; i < lines.length; ++i) {
				try {
					ProcessInfo processInfo = new ProcessInfo(lines[i]);
					// The parentPid check excludes processes started by this process, and the
					// cmdline check excludes toolbox itself.
					if (processInfo.name.matches(processNamePattern) && processInfo.parentPid != currentProcessID && !processInfo.cmdline.equals("toolbox")) {
						processList.add(processInfo);
					}
				} catch (Exception e) {
					// A line that is too short or has a non-numeric field throws and is only
					// logged, so one malformed row does not stop the listing.
					Log.d("ProcessManager", "Failed parsing line " + lines[i]);
				}
			}
		}

		return processList;
	}

	public static class ProcessInfo implements Parcelable {
		public final String name;
		public final int uid;
		public final int pid;
		public final int parentPid;

		public final long virtualSize;
		public final long residentSize;

		public final int priority;
		public final int nice;

		public final int realtimePriority;
		public final int schedPolicy;

		public final int threadCount;

		public final String label;

		public final String user;
		public final String group;
		public final String wchan;
		public final String cmdline;

		public final long userTimeMs;
		public final long systemTimeMs;

		private ProcessInfo(String line) throws Exception {
			final String parts[] = line.split("\\s+");
			name = parts[0];
			uid = android.os.Process.getUidForName(name);
			pid = Integer.parseInt(parts[1]);
			parentPid = Integer.parseInt(parts[2]);

			// ps reports sizes in kilobytes; multiplying by 1024L converts them to bytes in long
			// arithmetic.
			virtualSize = Integer.parseInt(parts[3]) * 1024L;
			residentSize = Integer.parseInt(parts[4]) * 1024L;

			priority = Integer.parseInt(parts[5]);
			nice = Integer.parseInt(parts[6]);
			realtimePriority = Integer.parseInt(parts[7]);
			schedPolicy = Integer.parseInt(parts[8]);
			threadCount = Integer.parseInt(parts[9]);

			// Sixteen tokens means there is no label column, so label becomes "" and every later
			// field sits one index lower than in the 17-token layout.
			if (parts.length == 16) {
				label = "";
				user = parts[10];
				group = parts[11];
				wchan = parts[12];
				cmdline = parts[13];
				// CPU times arrive as tokens such as "(u:5," and "s:2)". Splitting on the colon
				// and stripping the comma or parenthesis gives 5 and 2, which are stored as 5000
				// and 2000 ms.
				userTimeMs = Integer.parseInt(parts[14].split(":")[1].replace(",","")) * 1000;
				systemTimeMs = Integer.parseInt(parts[15].split(":")[1].replace(")","")) * 1000;
			} else {
				label = parts[10];

				user = parts[11];
				group = parts[12];
				wchan = parts[13];
				cmdline = parts[14];
				userTimeMs = Integer.parseInt(parts[15].split(":")[1].replace(",","")) * 1000;
				systemTimeMs = Integer.parseInt(parts[16].split(":")[1].replace(")","")) * 1000;

			}
		}

		/***
		 * 获取Process的包名，如果获取不到返回null
		 * 例如：com.baidu.lawyer
		 * **/
		public String getProcessName(){
			/**
			 * cmdline的实例
			 * com.baidu.lawyer
			 * com.baidu.lawyer:daemon
			 * com.sohu.newsclient
			 *
			 * name的实例
			 * u0_a126
			 * u0_a84 **/
			//不是app的情况
			if(!name.matches(processNamePattern))
				return null;
			// Strips a sub-process suffix, so pkg:daemon becomes pkg. An app process without a
			// colon returns cmdline unchanged.
			if(cmdline.contains(":")){
				return cmdline.split(":")[0];
			}
			else
				return cmdline;
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a
		 * field needs the same change in both methods.
		 */
		private ProcessInfo(Parcel parcel) {
			name = parcel.readString();
			uid = parcel.readInt();
			pid = parcel.readInt();
			parentPid = parcel.readInt();

			virtualSize = parcel.readLong();
			residentSize = parcel.readLong();

			priority = parcel.readInt();
			nice = parcel.readInt();
			realtimePriority = parcel.readInt();
			schedPolicy = parcel.readInt();

			threadCount = parcel.readInt();

			label = parcel.readString();

			user = parcel.readString();
			group = parcel.readString();
			wchan = parcel.readString();
			cmdline = parcel.readString();

			userTimeMs = parcel.readLong();
			systemTimeMs = parcel.readLong();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeInt(uid);
			dest.writeInt(pid);
			dest.writeInt(parentPid);

			dest.writeLong(virtualSize);
			dest.writeLong(residentSize);

			dest.writeInt(priority);
			dest.writeInt(nice);
			dest.writeInt(realtimePriority);
			dest.writeInt(schedPolicy);

			dest.writeInt(threadCount);

			dest.writeString(label);

			dest.writeString(user);
			dest.writeString(group);
			dest.writeString(wchan);
			dest.writeString(cmdline);

			dest.writeLong(userTimeMs);
			dest.writeLong(systemTimeMs);
		}

		/**
		 * Used by the Parcelable mechanism to rebuild single instances and arrays when a
		 * ProcessInfo is read back from a Parcel.
		 */
		public static final Parcelable.Creator<ProcessInfo> CREATOR = new Parcelable.Creator<ProcessInfo>() {

			@Override
			public ProcessInfo createFromParcel(Parcel parcel) {
				return new ProcessInfo(parcel);
			}

			@Override
			public ProcessInfo[] newArray(int size) {
				return new ProcessInfo[size];
			}
		};
	}
}
