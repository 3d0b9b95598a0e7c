/*
 * Keeps a named preferences file in app-private SharedPreferences mirrored with a second store,
 * which a d opens from a directory on external storage. The constructor reconciles the two by
 * copying one side's whole contents over the other, choosing the winner by the "t" stamp or, in
 * reverse mode, the "t2" stamp. putString and remove stage changes in lazily created editors for
 * both sides, and nothing is written until commit(). commit() also stamps "t" and reopens both
 * stores. getString reads the local side first and falls back to the external one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Map;

/**
 * 先读写Internal,再读写External的SharedPreferences
 * 
 */

public class c {

	/**
	 * a holds the preferences name and b the external directory name, and commit() reuses both to
	 * reopen stores.
	 */
	private String a = "";
	private String b = "";
	private boolean c = false;
	// 外部存储可读
	private boolean d = false;
	// 外部存储可写
	private boolean e = false;
	/**
	 * a_5 and a_7 are the local preferences and its editor, and a_6 and a_8 are the external store
	 * and its editor. Each stays null when unavailable.
	 */
	private SharedPreferences a_5 = null;
	private b a_6 = null;
	private SharedPreferences.Editor a_7 = null;
	private b.a a_8 = null;
	private Context mContext = null;
	private d a_9 = null;

	private boolean f_2 = false;

	public c(Context context, String dName, String pName,
			boolean multiProcess, boolean reverse) {
		this.c = multiProcess;
		this.f_2 = reverse;
		this.a = pName;
		this.b = dName;
		this.mContext = context;
		long localt = 0;
		if (context != null) {
			a_5 = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
			localt = a_5.getLong("t", 0);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		if (!f.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				this.e = true;
				d = true;
			} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				d = true;
				this.e = false;
			} else {
				this.e = false;
				d = false;
			}
		} else {
			this.e = false;
			d = false;
		}
		long externalt = 0;
		if ((d || this.e) && context != null && !f.isEmpty(dName)) {
			a_9 = a(dName);
			if (a_9 != null) {
				try {
					a_6 = a_9.a(pName, Context.MODE_PRIVATE);
					externalt = a_6.getLong("t", 0);
					// In normal mode the side with the larger "t" is copied over the other, and a
					// tie copies local to external. The overwritten side is then reopened so later
					// reads see the copy.
					if (!reverse) {
						// 以 "t" 较新的一方为准
						if (localt > externalt) {
							a(a_5, a_6);
							a_6 = a_9.a(pName, Context.MODE_PRIVATE);
						} else if (localt < externalt) {
							a(a_6, a_5);
							a_5 = context.getSharedPreferences(
									pName, Context.MODE_PRIVATE);
						} else if (localt == externalt) {
							a(a_5, a_6);
							a_6 = a_9.a(pName, Context.MODE_PRIVATE);
						}
					} else {
						// 以 "t2" 较早的一方为准，之后按 "t2" 比较
						long localt2 = a_5.getLong("t2", 0);
						try {
							long externalt2 = a_6.getLong("t2", 0);
							try {
								// In reverse mode the smaller nonzero "t2" wins. For example,
								// local 100 and external 200 copies local over external, while
								// local 0 and external 200 copies external into local.
								if (localt2 < externalt2 && localt2 > 0) {
									a(a_5, a_6);
									a_6 = a_9.a(pName, Context.MODE_PRIVATE);
								} else if (localt2 > externalt2
										&& externalt2 > 0) {
									a(a_6, a_5);
									a_5 = context
											.getSharedPreferences(pName,
													Context.MODE_PRIVATE);
								} else if (localt2 == 0 && externalt2 > 0) {
									a(a_6, a_5);
									a_5 = context
											.getSharedPreferences(pName,
													Context.MODE_PRIVATE);
								} else if (externalt2 == 0 && localt2 > 0) {
									a(a_5, a_6);
									a_6 = a_9.a(pName, Context.MODE_PRIVATE);
								} else if (localt2 == externalt2) {
									a(a_5, a_6);
									a_6 = a_9.a(pName, Context.MODE_PRIVATE);
								}
							} catch (Exception e) {
							}
							externalt = externalt2;
						} catch (Exception e) {
						}
						localt = localt2;
					}
				} catch (Exception e) {
				}
			}
		}
		// When the stamps read earlier differed or were both zero, both sides' "t2" is set to the
		// current time. In reverse mode only the both-zero case does this, so an existing "t2" is
		// kept.
		if (localt != externalt
				|| (localt == 0 && externalt == 0)) {
			long nowtime = System.currentTimeMillis();
			if (!this.f_2
					|| (this.f_2 && (localt == 0 && externalt == 0))) {
				if (a_5 != null) {
					SharedPreferences.Editor editor = a_5.edit();
					editor.putLong("t2", nowtime);
					editor.commit();
				}
				try {
					if (a_6 != null) {
						b.a externalEditor = a_6.a();
						externalEditor.a("t2", nowtime);
						externalEditor.commit();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private File a_5(String dName) {
		File externalDir = Environment.getExternalStorageDirectory();
		if ( externalDir != null ) {
			String dirpath;
			// Builds the path <external root>/<dName> and creates the directory if it is missing.
			// Returns null only when the external root is null.
			dirpath = String.format( "%s%s%s", externalDir.getAbsolutePath(), File.separator, dName);
			File dir = new File(dirpath);
			if ( !dir.exists() ) {
				dir.mkdirs();
			}
			return dir;
		}
		return null;
	}

	private d a(String dName) {
		File storedir = a_5(dName);
		if (storedir != null) {
			// The result is also cached in a_9, which commit() later reuses.
			a_9 = new d(storedir.getAbsolutePath());
			return a_9;
		}
		return null;
	}

	private void a(SharedPreferences local,
			b external) {
		if (local == null) {
			return;
		}
		if (external == null) {
			return;
		}
		// Only String, Integer, Long, Float and Boolean values are copied. Other types, such as a
		// string set, are skipped.
		b.a outer = external.a();
		if (outer == null) {
			return;
		}
		outer.b();
		Map<String, ?> properties = local.getAll();
		for (Map.Entry<String, ?> entry : properties.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String) {
				outer.a(name, (String) value);
			} else if (value instanceof Integer) {
				outer.a(name, (Integer) value);
			} else if (value instanceof Long) {
				outer.a(name, (Long) value);
			} else if (value instanceof Float) {
				outer.a(name, (Float) value);
			} else if (value instanceof Boolean) {
				outer.a(name, (Boolean) value);
			}
		}
		outer.commit();
	}

	private void a(b external,
			SharedPreferences local) {
		if (external == null) {
			return;
		}
		if (local == null) {
			return;
		}
		SharedPreferences.Editor editor = local.edit();
		if (editor == null) {
			return;
		}
		// The local file is cleared first, so afterwards it holds only the external side's
		// supported entries.
		editor.clear();
		Map<String, ?> properties = external.getAll();
		for (Map.Entry<String, ?> entry : properties.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String) {
				editor.putString(name, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(name, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(name, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(name, (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(name, (Boolean) value);
			}
		}
		editor.commit();
	}

	/**
	 * If a_6.a_5() returns false, commit() is run and its outcome is ignored. Returns false when
	 * there is no external store.
	 */
	private boolean b() {
		if (a_6 != null) {
			boolean success = false;
			success = a_6.a_5();
			if (!success) {
				commit();
			}
			return success;
		} else {
			return false;
		}
	}

	private void b_4() {
		if (a_7 == null) {
			if (a_5 != null) {
				a_7 = a_5.edit();
			}
		}
		// The external editor is created only when storage was writable at construction.
		if (e && a_8 == null) {
			if (a_6 != null) {
				a_8 = a_6.a();
			}
		}
		b();
	}

	public void putString(String name, String value) {
		if (f.isEmpty(name)) {
			return;
		}
		// "t" is rejected because commit() writes it as the change stamp. Names for which
		// f.isEmpty holds are ignored.
		if (name.equals("t")) {
			return;
		}
		b_4();
		if (a_7 != null) {
			a_7.putString(name, value);
		}
		if (a_8 != null) {
			a_8.a(name, value);
		}
	}

	public void remove(String name) {
		if (f.isEmpty(name)) {
			return;
		}
		if (name.equals("t")) {
			return;
		}
		b_4();
		if (a_7 != null) {
			a_7.remove(name);
		}
		if (a_8 != null) {
			a_8.a(name);
		}
	}

	public boolean commit() {
		boolean flag = true;
		long nowtime = System.currentTimeMillis();
		if (a_7 != null) {
			// The "t" stamp is added to the staged local changes except in reverse mode. flag
			// stays true when no local editor exists.
			if (!this.f_2 && a_5 != null) {
				a_7.putLong("t", nowtime);
			}
			flag = a_7.commit();
		}
		if (a_5 != null && mContext != null) {
			a_5 = mContext.getSharedPreferences(a,
					Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		if ( !f.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// If the external store was absent at construction, the first commit while storage
				// is mounted opens it. It is then fully synced, local to external normally or
				// external to local in reverse mode, before its editor is created.
				if (a_6 == null) {
					d storedir = a(b);
					if (storedir != null) {
						a_6 = storedir.a(a, Context.MODE_PRIVATE);
						if (!f_2) {
							a(a_5, a_6);
						} else {
							a(a_6, a_5);
						}
						a_8 = a_6.a();
					}
				} else {
					boolean efalg = true;
					if (a_8 != null) {
						// A failed external commit makes the whole call return false, even if the
						// local commit succeeded.
						efalg = a_8.commit();
						if (efalg == false) {
							flag = false;
						}
					}
				}
			}
			if (state.equals(Environment.MEDIA_MOUNTED) ||
					(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && a_6 != null)) {
				try {
					if (a_9 != null) {
						a_6 = a_9.a(a, Context.MODE_PRIVATE);
					}
				} catch (Exception e) {
				}
			}
		}
		return flag;
	}

	public String getString(String name) {
		b();
		if (a_5 != null) {
			// A local value for which f.isEmpty holds falls through to the external store, and ""
			// is returned when neither side supplies one.
			String string = a_5.getString(name, "");
			if (!f.isEmpty(string)) {
				return string;
			}
		}
		if (a_6 != null) {
			return a_6.getString(name, "");
		} else {
			return "";
		}
	}
}
