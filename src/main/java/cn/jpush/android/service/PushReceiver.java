/*
 * Dispatches incoming broadcasts by matching their action against entries of the static table z,
 * which the static initializer fills once when the class loads. onReceive logs and stops on a null
 * intent or a failing getAction. It acts only when cn.jpush.android.e.a approves the application
 * context and the action is non-null. Each branch reads its own data string or extras and passes
 * the work to ServiceInterface, the helpers classes, a Toast or a forwarded broadcast. The network
 * branch also writes the shared static flag b.b. The first test in the else-if chain that matches
 * wins, so branch order decides routing when an action could satisfy more than one test.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.util.ae;
import cn.jpush.android.util.aq;

import java.io.File;
import java.util.Objects;

/**
 * Keeps no instance state; everything shared across deliveries lives in static fields, and
 * onReceive is the single entry point.
 */
public class PushReceiver extends BroadcastReceiver {
   public static cn.jpush.android.data.c a = null;

   /**
    * Written exactly once, at the end of the static initializer, with 52 slots; every lookup below
    * indexes 0 to 51, so reordering entries changes which action or extra each branch reads.
    */
   private static final String[] z;

   // Decodes the string table with a five-position rotating XOR key.
   static {
      // The table is published to z only after its last slot is filled, so z is never visible
      // half-built.
      String[] table = new String[52];
      String encoded = "";
      // Starting at -1 sends the first decoded string to the default case, which fills slot 0 and
      // moves on to state 0 and slot 1.
      int state = -1;
      int index = 0;
      decoding:
      while (true) {
         char[] chars = encoded.toCharArray();
         int length;
         int size = length = chars.length;
         int position = 0;
         int mustDecode;
         // Each pass of the outer loop turns one encoded string into one table entry, decoding it
         // one character per inner iteration until position reaches its length; a zero-length
         // input goes straight to storing.
         if (size == 1) {
            mustDecode = 1;
         } else {
            mustDecode = 0;
         }
         while (true) {
            if (mustDecode != 0) {
               int keyIndex = position;
               while (true) {
                  char ch = chars[position];
                  int keySlot = keyIndex % 5;
                  // The slot is keyIndex % 5, so the key repeats every five characters; for
                  // example the character at position 7 uses slot 2, the same slot as position 2.
                  chars[position] = (char) ((keySlot != 0 ? keySlot != 1 ? keySlot != 2 ? keySlot != 3 ? 40 : 76 : 38 : 31 : 93) ^ ch);
                  keyIndex++;
                  // length is nonzero whenever this loop runs, so it always exits after one
                  // character and leaves the advance of position to the outer loop.
                  if (length != 0) {
                     break;
                  }
                  position = length;
               }
               position = keyIndex;
               mustDecode = 0;
               continue;
            }
            if (length <= position) {
               // intern returns the pooled canonical instance, so equal table entries share one
               // String object.
               String value = new String(chars).intern();
               switch (state) {
               // Each case stores the finished string, resets the input and advances state and
               // index together by one, so state k always writes slot k + 1.
               case 0:
                  table[index] = value;
                  encoded = "";
                  state = 1;
                  index = 2;
                  break;
               case 1:
                  table[index] = value;
                  encoded = "";
                  state = 2;
                  index = 3;
                  break;
               case 2:
                  table[index] = value;
                  encoded = "";
                  state = 3;
                  index = 4;
                  break;
               case 3:
                  table[index] = value;
                  encoded = "";
                  state = 4;
                  index = 5;
                  break;
               case 4:
                  table[index] = value;
                  encoded = "";
                  state = 5;
                  index = 6;
                  break;
               case 5:
                  table[index] = value;
                  encoded = "";
                  state = 6;
                  index = 7;
                  break;
               case 6:
                  table[index] = value;
                  encoded = "";
                  state = 7;
                  index = 8;
                  break;
               case 7:
                  table[index] = value;
                  encoded = "";
                  state = 8;
                  index = 9;
                  break;
               case 8:
                  table[index] = value;
                  encoded = "";
                  state = 9;
                  index = 10;
                  break;
               case 9:
                  table[index] = value;
                  encoded = "";
                  state = 10;
                  index = 11;
                  break;
               case 10:
                  table[index] = value;
                  encoded = "";
                  state = 11;
                  index = 12;
                  break;
               case 11:
                  table[index] = value;
                  encoded = "";
                  state = 12;
                  index = 13;
                  break;
               case 12:
                  table[index] = value;
                  encoded = "";
                  state = 13;
                  index = 14;
                  break;
               case 13:
                  table[index] = value;
                  encoded = "";
                  state = 14;
                  index = 15;
                  break;
               case 14:
                  table[index] = value;
                  encoded = "";
                  state = 15;
                  index = 16;
                  break;
               case 15:
                  table[index] = value;
                  encoded = "";
                  state = 16;
                  index = 17;
                  break;
               case 16:
                  table[index] = value;
                  encoded = "";
                  state = 17;
                  index = 18;
                  break;
               case 17:
                  table[index] = value;
                  encoded = "";
                  state = 18;
                  index = 19;
                  break;
               case 18:
                  table[index] = value;
                  encoded = "";
                  state = 19;
                  index = 20;
                  break;
               case 19:
                  table[index] = value;
                  encoded = "";
                  state = 20;
                  index = 21;
                  break;
               case 20:
                  table[index] = value;
                  encoded = "";
                  state = 21;
                  index = 22;
                  break;
               case 21:
                  table[index] = value;
                  encoded = "";
                  state = 22;
                  index = 23;
                  break;
               case 22:
                  table[index] = value;
                  encoded = "";
                  state = 23;
                  index = 24;
                  break;
               case 23:
                  table[index] = value;
                  encoded = "";
                  state = 24;
                  index = 25;
                  break;
               case 24:
                  table[index] = value;
                  encoded = "";
                  state = 25;
                  index = 26;
                  break;
               case 25:
                  table[index] = value;
                  encoded = "";
                  state = 26;
                  index = 27;
                  break;
               case 26:
                  table[index] = value;
                  encoded = "";
                  state = 27;
                  index = 28;
                  break;
               case 27:
                  table[index] = value;
                  encoded = "";
                  state = 28;
                  index = 29;
                  break;
               case 28:
                  table[index] = value;
                  encoded = "";
                  state = 29;
                  index = 30;
                  break;
               case 29:
                  table[index] = value;
                  encoded = "";
                  state = 30;
                  index = 31;
                  break;
               case 30:
                  table[index] = value;
                  encoded = "";
                  state = 31;
                  index = 32;
                  break;
               case 31:
                  table[index] = value;
                  encoded = "";
                  state = 32;
                  index = 33;
                  break;
               case 32:
                  table[index] = value;
                  encoded = "";
                  state = 33;
                  index = 34;
                  break;
               case 33:
                  table[index] = value;
                  encoded = "";
                  state = 34;
                  index = 35;
                  break;
               case 34:
                  table[index] = value;
                  encoded = "";
                  state = 35;
                  index = 36;
                  break;
               case 35:
                  table[index] = value;
                  encoded = "";
                  state = 36;
                  index = 37;
                  break;
               case 36:
                  table[index] = value;
                  encoded = "";
                  state = 37;
                  index = 38;
                  break;
               case 37:
                  table[index] = value;
                  encoded = "";
                  state = 38;
                  index = 39;
                  break;
               case 38:
                  table[index] = value;
                  encoded = "";
                  state = 39;
                  index = 40;
                  break;
               case 39:
                  table[index] = value;
                  encoded = "";
                  state = 40;
                  index = 41;
                  break;
               case 40:
                  table[index] = value;
                  encoded = "";
                  state = 41;
                  index = 42;
                  break;
               case 41:
                  table[index] = value;
                  encoded = "";
                  state = 42;
                  index = 43;
                  break;
               case 42:
                  table[index] = value;
                  encoded = "";
                  state = 43;
                  index = 44;
                  break;
               case 43:
                  table[index] = value;
                  encoded = "";
                  state = 44;
                  index = 45;
                  break;
               case 44:
                  table[index] = value;
                  encoded = "";
                  state = 45;
                  index = 46;
                  break;
               case 45:
                  table[index] = value;
                  encoded = "";
                  state = 46;
                  index = 47;
                  break;
               case 46:
                  table[index] = value;
                  encoded = "";
                  state = 47;
                  index = 48;
                  break;
               case 47:
                  table[index] = value;
                  encoded = "";
                  state = 48;
                  index = 49;
                  break;
               case 48:
                  table[index] = value;
                  encoded = "";
                  state = 49;
                  index = 50;
                  break;
               case 49:
                  table[index] = value;
                  encoded = "";
                  state = 50;
                  index = 51;
                  break;
               // The last case fills slot 51, publishes the table and leaves the labeled loop;
               // this is the only exit from the initializer.
               case 50:
                  table[index] = value;
                  z = table;
                  break decoding;
               // Reached only for the initial state -1, so slot 0 is filled before any numbered
               // case runs.
               default:
                  table[index] = value;
                  encoded = "";
                  state = 0;
                  index = 1;
                  break;
               }
               // Leaves the inner loop so the outer loop can start on the next string.
               break;
            }
            // Characters remain, so the next inner iteration decodes one more.
            mustDecode = 1;
         }
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A null intent is only logged under tag z[47]; nothing else in the method runs.
      if (intent == null) {
         String[] table = z;
         ae.d(table[47], table[30]);
      } else {
         String action = null;

         String[] table;
         // Both getAction and the log line that uses its result sit inside the try, so a
         // NullPointerException from either ends the call after one log entry.
         try {
            action = intent.getAction();
            table = z;
            ae.b(table[47], table[21] + action);
         } catch (NullPointerException e) {
            table = z;
            ae.d(table[47], table[33]);
            return;
         }

         // Both conditions are required; when e.a rejects the application context, the broadcast
         // is ignored whatever its action.
         if (cn.jpush.android.e.a(context.getApplicationContext()) && action != null) {
            if (action.equals(z[26])) {
               cn.jpush.android.util.p.c(context);
               ServiceInterface.c(context, 500);
            } else if (action.equals(z[35])) {
               String dataString = intent.getDataString();
               if (dataString == null) {
                  ae.d(z[47], action + z[31]);
                  return;
               }

               // The data string must be longer than eight characters once trimmed and must start
               // with z[32]; substring(8) then drops the first eight characters, so a 12-character
               // string yields a 4-character dataValue.
               if (dataString.trim().length() <= 8 || !dataString.startsWith(z[32])) {
                  ae.d(z[47], z[3] + dataString);
                  return;
               }

               String dataValue = dataString.substring(8);
               // stored is read before the two calls below run, and only stored drives the rest of
               // this branch.
               String stored = cn.jpush.android.data.b.a(context, dataValue);
               cn.jpush.android.helpers.k.a(context, o.a(dataValue));
               ServiceInterface.b(context.getApplicationContext(), dataValue);
               try {
                  if (!TextUtils.isEmpty(stored)) {
                     String[] parts = stored.split("");
                     if (parts.length <= 0) {
                        return;
                     }

                     String messageId = parts[0];
                     cn.jpush.android.helpers.k.a(messageId, 1002, context);
                     // Missing second or third parts become empty strings, so the checks below
                     // never index past the array.
                     String secondPart;
                     if (parts.length >= 2) {
                        secondPart = parts[1];
                     } else {
                        secondPart = "";
                     }

                     String thirdPart;
                     if (parts.length >= 3) {
                        thirdPart = parts[2];
                     } else {
                        thirdPart = "";
                     }

                     ae.e();
                     // When secondPart equals z[15], util.b.a is never called; otherwise a false
                     // result from it reports code 1100 for the same messageId.
                     if (!secondPart.equals(z[15]) && !cn.jpush.android.util.b.a(context, dataValue, secondPart)) {
                        ae.b();
                        cn.jpush.android.helpers.k.a(messageId, 1100, context);
                     }

                     // Receives thirdPart unless aq.a rejects it, in which case messageId is
                     // passed instead.
                     cn.jpush.android.api.n.a(context, !aq.a(thirdPart) ? thirdPart : messageId);
                  }
               } catch (Exception e) {
                  e.getMessage();
                  ae.e();
                  return;
               }
            } else if (action.equals(z[13])) {
               // Mirrors the previous branch without the stored-record lookup, but uses o.b
               // instead of o.a, and a null data string is only logged.
               String dataString = intent.getDataString();
               if (dataString != null) {
                  if (dataString.trim().length() <= 8 || !dataString.startsWith(z[32])) {
                     ae.d(z[47], z[3] + dataString);
                     return;
                  }

                  String dataValue = dataString.substring(8);
                  cn.jpush.android.helpers.k.a(context, o.b(dataValue));
                  ServiceInterface.b(context.getApplicationContext(), dataValue);
               } else {
                  ae.d(z[47], action + z[31]);
               }
            } else if (action.equals(z[43])) {
               // Uses the one-argument ServiceInterface.b, unlike the two-argument form the two
               // data-string branches call.
               ServiceInterface.b(context);
            } else if (action.equals(z[6])) {
               // The extra must be present and pass message.a() before the cast below; an object
               // passing a() that is not a data.i makes the cast throw ClassCastException.
               cn.jpush.android.data.c message = (cn.jpush.android.data.c)intent.getSerializableExtra(z[39]);
               if (message != null && message.a()) {
                  cn.jpush.android.helpers.k.a(message.c, 1015, context);
                  cn.jpush.android.data.i downloaded = (cn.jpush.android.data.i)message;
                  Intent installIntent = new Intent();
                  // startActivity from a receiver's non-Activity context requires
                  // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
                  installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  installIntent.setAction(z[18]);
                  // The data Uri comes from the file path in downloaded.P and is paired with the
                  // MIME type in z[28].
                  installIntent.setDataAndType(Uri.fromFile(new File(downloaded.P)), z[28]);
                  context.startActivity(installIntent);
               }
            } else if (action.startsWith(z[40])) {
               // An absent extra reads as type 0, and only type 0 goes through the two gates
               // below; any other type skips straight to reading the content.
               int type = intent.getIntExtra(z[23], 0);
               new StringBuilder(z[38]);
               ae.b();
               if (type == 0) {
                  if (ServiceInterface.e(context)) {
                     ae.c();
                     return;
                  }

                  // Stops when ServiceInterface.e is true or util.b.o is false, so type 0 proceeds
                  // only when both allow it.
                  if (!cn.jpush.android.util.b.o(context)) {
                     ae.c();
                     return;
                  }
               }

               String content = intent.getStringExtra(z[50]);
               // Without a usable content extra no entity is built and the branch ends after
               // logging.
               if (aq.a(content)) {
                  ae.d(z[47], z[51]);
                  return;
               }

               String extra = intent.getStringExtra(z[10]);
               // The entity is built from the content and three more extras; a null result ends
               // the branch before anything is shown.
               cn.jpush.android.data.a entity = cn.jpush.android.helpers.h.a(context, content, intent.getStringExtra(z[14]), extra, intent.getStringExtra(z[9]));
               if (entity == null) {
                  ae.d();
                  return;
               }

               // h_3 is set before the entity is handed on, so helpers.h.a sees the flag;
               // abortBroadcast then keeps lower-priority receivers from getting an ordered
               // broadcast.
               entity.h_3 = true;
               cn.jpush.android.helpers.h.a(context, entity);
               this.abortBroadcast();
            } else if (action.startsWith(z[7])) {
               // The boolean extra z[22] selects between showing a toast here and forwarding the
               // broadcast.
               boolean showToast = intent.getBooleanExtra(z[22], false);
               if (showToast) {
                  String text = intent.getStringExtra(z[12]);
                  int toastType = intent.getIntExtra(z[19], -1);
                  // -1 is both the default and the plain style: show the text as given, swapping
                  // in z[34] only when aq.a does not reject it.
                  if (toastType == -1) {
                     String replacement = intent.getStringExtra(z[34]);
                     Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                     View view = toast.getView();
                     // Styling applies only when the toast view is a LinearLayout whose first
                     // child is a TextView; a null view fails instanceof, and the toast then shows
                     // its default look.
                     if (view instanceof LinearLayout) {
                        View child = ((LinearLayout)view).getChildAt(0);
                        if (child instanceof TextView) {
                           TextView textView = (TextView)child;
                           if (!aq.a(replacement)) {
                              textView.setText(replacement);
                           }

                           textView.setTextSize(13.0F);
                        }
                     }

                     toast.show();
                  } else {
                     if (aq.a(text)) {
                        return;
                     }

                     // Types other than 1 and 2 keep the z[20] and z[46] pair as their defaults.
                     String prefix = z[4];
                     String typeText = z[20];
                     String joiner = z[0];
                     String typeHint = z[46];
                     if (toastType == 1) {
                        typeText = z[37];
                        typeHint = z[36];
                     } else if (toastType == 2) {
                        typeText = z[45];
                        typeHint = z[5];
                     }

                     String fullText = prefix + text + typeText + joiner + typeHint + z[2];
                     SpannableStringBuilder styled = new SpannableStringBuilder(fullText);
                     // All three spans share one color and flag 33, which is
                     // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. With a prefix of 3 and text of 5 the
                     // first span is [3,8); a typeText of 6 then gives [10,14), skipping its first
                     // two characters. The third span covers typeHint after the joiner, so
                     // typeText must have at least two characters, or setSpan throws.
                     int start = prefix.length();
                     int end = start + text.length();
                     styled.setSpan(new ForegroundColorSpan(-13527041), start, end, 33);
                     start = end + 2;
                     end = start + typeText.length() - 2;
                     styled.setSpan(new ForegroundColorSpan(-13527041), start, end, 33);
                     start = end + joiner.length();
                     styled.setSpan(new ForegroundColorSpan(-13527041), start, start + typeHint.length(), 33);
                     // The toast starts with the plain text and gets the styled text only if its
                     // view matches the expected layout.
                     Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                     View view = toast.getView();
                     if (view instanceof LinearLayout) {
                        View child = ((LinearLayout)view).getChildAt(0);
                        if (child instanceof TextView) {
                           TextView textView = (TextView)child;
                           textView.setText(styled);
                           textView.setTextSize(13.0F);
                        }
                     }

                     toast.show();
                  }
               } else {
                  String messageId = intent.getStringExtra(z[42]);
                  if (!aq.a(messageId)) {
                     String flag = intent.getStringExtra(z[44]);
                     new StringBuilder(z[24]);
                     ae.b();
                     // Code 1000 is reported unless flag is non-null and exactly equal to the
                     // empty string; a null flag still reports.
                     if (1 != (flag != null && "".equals(flag) ? 1 : 0)) {
                        cn.jpush.android.helpers.k.a(messageId, 1000, context);
                     }
                  }

                  // util.b.a with z[25] decides whether to forward; when it returns false, the
                  // broadcast is only logged and util.b.e is called.
                  boolean hasReceiver = cn.jpush.android.util.b.a(context, z[25], true);
                  if (hasReceiver) {
                     Intent forward = new Intent(z[25]);
                     // The forwarded intent carries every extra of the incoming one.
                     forward.putExtras(intent.getExtras());
                     String category = intent.getStringExtra(z[16]);
                     // The category defaults to this app's package name when aq.a rejects the
                     // extra.
                     if (aq.a(category)) {
                        category = context.getPackageName();
                     }

                     forward.addCategory(category);
                     new StringBuilder(z[29]);
                     ae.c();
                     // The two-argument sendBroadcast delivers only to receivers holding the
                     // permission named by category + z[8].
                     context.sendBroadcast(forward, category + z[8]);
                  } else {
                     ae.b(z[47], z[41]);
                     cn.jpush.android.util.b.e(context);
                  }
               }
            } else if (action.equalsIgnoreCase(z[49])) {
               // A missing NetworkInfo extra ends the branch after logging.
               NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(z[48]);
               if (networkInfo == null) {
                  ae.d();
                  return;
               }

               new StringBuilder(z[1]);
               networkInfo.toString();
               ae.b();
               // Network types 2 and 3 are only logged; the service calls, b.b and the final
               // util.b.a call are left out for them.
               if (2 != networkInfo.getType() && 3 != networkInfo.getType()) {
                  // connected stays true only when the z[17] extra is false and the state is
                  // CONNECTED; every other path clears it before util.b.a receives it.
                  boolean connected = true;
                  boolean noConnectivity = intent.getBooleanExtra(z[17], false);
                  if (!noConnectivity) {
                     if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        ae.b();
                        ServiceInterface.f(context);
                        // b.b turns true on CONNECTED and false on DISCONNECTED or when the z[17]
                        // extra is true; other states leave it unchanged.
                        b.b = true;
                        // DownloadService.a(context) runs only when the no-argument
                        // DownloadService.a() returns true.
                        if (DownloadService.a()) {
                           DownloadService.a(context);
                        }
                     } else {
                        // A state that is neither CONNECTED nor DISCONNECTED is only logged, with
                        // ServiceInterface.g not called and b.b untouched, but it still reports
                        // connected as false.
                        if (NetworkInfo.State.DISCONNECTED != networkInfo.getState()) {
                           new StringBuilder(z[27]);
                           Objects.toString(networkInfo.getState());
                           String unused = z[11];
                           ae.b();
                        } else {
                           ae.b();
                           b.b = false;
                           ServiceInterface.g(context);
                        }
                        connected = false;
                     }
                  } else {
                     ae.b();
                     b.b = false;
                     ServiceInterface.g(context);
                     connected = false;
                  }

                  cn.jpush.android.util.b.a(context, connected);
               } else {
                  ae.b();
               }
            }
         }
      }
   }
}
