/*
 * Gathers unrelated single-method callbacks behind one class with no instance fields: a reflective
 * ViewModel factory, a Firebase component factory that builds the analytics connector, a
 * text-direction probe, a wall-clock time source, a DNS resolver built on InetAddress, card shadow
 * padding, and a static UTF-8 validator. The methods share no state and need no call order, so the
 * static instances below are interchangeable. Checked failures in lookup leave through rethrow,
 * which hides them from the compiler.
 */
package app.analytics.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.w3_2;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;

import app.delegate.AppDelegate;

import card.CardBackground;
import card.ShadowPadding;

import clock.TimeSource;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.events.Subscriber;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import network.CallHandler;
import network.ConnectionHandler;
import okhttp3.Dns;

import font.Prefs;

import com.google.firebase.inject.Provider;

import scheduling.SchedulerCallback;

import tasks.TaskRunner;

import text.DirectionAlgorithm;

import androidx.lifecycle.viewmodel.CreationExtras;

public class AnalyticsHost implements CardPaddingHandler,
                                                ViewModelProvider.Factory,
                                                ComponentFactory,
                                                w3_2,
                                                DirectionAlgorithm,
                                                TimeSource,
                                                CallHandler,
                                                Dns,
                                                ConnectionHandler,
                                                Provider,
                                                TaskRunner,
                                                SchedulerCallback {
   /**
    * With no instance fields, each of these constant instances gives the same result from every
    * method; five are built in their own initializers and the other eight in the static block
    * below.
    */
   public static final AnalyticsHost nonaryHost;
   public static final AnalyticsHost denaryHost;
   public static final AnalyticsHost senaryHost;
   public static final AnalyticsHost septenaryHost;
   public static final AnalyticsHost primaryHost = new AnalyticsHost();
   public static final AnalyticsHost secondaryHost = new AnalyticsHost();
   public static final AnalyticsHost tertiaryHost = new AnalyticsHost();
   public static final AnalyticsHost quaternaryHost = new AnalyticsHost();
   public static final AnalyticsHost quinaryHost = new AnalyticsHost();
   public static final AnalyticsHost extraHostA;
   public static final AnalyticsHost extraHostB;
   public static final AnalyticsHost extraHostZ;
   public static final AnalyticsHost octonaryHost;
   public static AnalyticsHost currentInstance;
   public static volatile AnalyticsHost cachedInstance;

   static {
      // Static initializers run in textual order, so this block runs after primaryHost through
      // quinaryHost are built; until it runs, these eight fields read as null.
      senaryHost = new AnalyticsHost();
      septenaryHost = new AnalyticsHost();
      octonaryHost = new AnalyticsHost();
      nonaryHost = new AnalyticsHost();
      denaryHost = new AnalyticsHost();
      extraHostZ = new AnalyticsHost();
      extraHostA = new AnalyticsHost();
      extraHostB = new AnalyticsHost();
   }

   public AnalyticsHost() {
   }

   /**
    * Always throws IllegalStateException, so this Provider never yields a value.
    */
   @Override
   public Object get() {
      throw new IllegalStateException();
   }

   /**
    * Builds the model through Class.newInstance, which needs an accessible no-argument
    * constructor: an abstract class or one without it gives InstantiationException, an
    * inaccessible one IllegalAccessException, and both are rewrapped as RuntimeException naming
    * the class, while an exception thrown by the constructor itself passes through unwrapped.
    */
   @Override
   public ViewModel create(Class modelClass) {
      try {
         Object model = modelClass.newInstance();
         Prefs.checkValueNotNull(model, "{\n                modelC…wInstance()\n            }");
         // Throws ClassCastException if the created object is not a ViewModel.
         return (ViewModel) model;
      } catch (InstantiationException e) {
         throw new RuntimeException("Cannot create an instance of " + modelClass, e);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Cannot create an instance of " + modelClass, e);
      }
   }

   /**
    * Fetches the FirebaseApp, Context and Subscriber components from the container and hands them
    * to AnalyticsConnectorImpl.getInstance, so the container must be able to supply all three.
    */
   @Override
   public Object create(ComponentContainer container) {
      return AnalyticsConnectorImpl.getInstance((FirebaseApp) container.get(FirebaseApp.class), (Context) container.get(Context.class), (Subscriber) container.get(Subscriber.class));
   }

   /**
    * Ignores both arguments and returns null, even when def is not null.
    */
   @Override
   public String d(String name, String def) {
      return null;
   }

   /**
    * The extras are ignored, so creation is the same as create(Class).
    */
   @Override
   public ViewModel create(Class modelClass, CreationExtras extras) {
      return this.create(modelClass);
   }

   // Result of the first strong character: 0 = right-to-left, 1 = left-to-right, 2 = none found.
   @Override
   public int checkRtl(CharSequence charSequence, int count) {
      // Scans from index 0 for count characters, so count must not exceed the length; a count of 0
      // or less returns 2. Directionality 0 is LEFT_TO_RIGHT, 1 and 2 the right-to-left classes,
      // 14 and 15 left-to-right embedding and override, 16 and 17 the right-to-left ones; any
      // other class keeps result at 2. Example: "12a" gives 2 for each digit, then 1 for 'a'.
      int end = count + 0;
      int result = 2;

      // The loop stops at the first character that sets result to 0 or 1, so only the first strong
      // character counts.
      for (int index = 0; index < end && result == 2; index++) {
         byte direction = Character.getDirectionality(charSequence.charAt(index));
         if (direction != 0) {
            if (direction == 1 || direction == 2) {
               result = 0;
            } else {
               switch (direction) {
                  case 14:
                  case 15:
                     result = 1;
                     break;
                  case 16:
                  case 17:
                     result = 0;
                     break;
                  default:
                     result = 2;
               }
            }
         } else {
            result = 1;
         }
      }

      return result;
   }

   /**
    * Wall-clock milliseconds since the epoch; the value jumps if the device clock is changed.
    */
   public long getCurrentTime() {
      return System.currentTimeMillis();
   }

   /**
    * Resolves every address of hostname and keeps resolver order: an empty array gives
    * Collections.emptyList, one address goes through Prefs.listOf, and more are copied into a new
    * ArrayList.
    */
   public List lookup(String hostname) {
      try {
         Prefs.checkNotNullParameter(hostname, "hostname");

         List result;
         try {
            InetAddress[] addresses = InetAddress.getAllByName(hostname);
            Prefs.checkValueNotNull(addresses, "getAllByName(hostname)");
            switch (addresses.length) {
               case 0:
                  result = Collections.emptyList();
                  break;
               case 1:
                  result = Prefs.listOf(addresses[0]);
                  break;
               default:
                  result = new ArrayList<>(Arrays.asList(addresses));
                  break;
            }

            return result;
         } catch (NullPointerException e) {
            // A NullPointerException from the lookup becomes an UnknownHostException whose message
            // includes the host, with the original kept as its cause.
            UnknownHostException exception = new UnknownHostException(Prefs.withPrefix(hostname, "Broken system behaviour for dns lookup of "));
            exception.initCause(e);
            throw exception;
         }
      } catch (Throwable th) {
         // Every Throwable, including the checked UnknownHostException, leaves unchanged through
         // rethrow, so it can pass a method with no throws clause.
         throw rethrow(th);
      }
   }

   /**
    * Stores the elevation and the card's compat-padding and corner-overlap flags in its background
    * drawable, recomputing bounds and redrawing only when one of the three changed, then sets the
    * card's content padding from the drawable's values.
    */
   public void setCardElevation(float maxElevation, k3_2 cardViewDelegate) {
      CardBackground bg = (CardBackground) (Drawable) cardViewDelegate.o;
      boolean useCompatPadding = ((CardView) cardViewDelegate.p_3).getUseCompatPadding();
      boolean preventCornerOverlap = ((CardView) cardViewDelegate.p_3).getPreventCornerOverlap();
      if (maxElevation != bg.padding || bg.insetForPadding != useCompatPadding || bg.insetForRadius != preventCornerOverlap) {
         bg.padding = maxElevation;
         bg.insetForPadding = useCompatPadding;
         bg.insetForRadius = preventCornerOverlap;
         bg.updateBounds(null);
         bg.invalidateSelf();
      }

      // Without compat padding the content padding is zero; with it, the horizontal inset is
      // padding plus (1 - cornerFactor) times radius when corner overlap is prevented, or just
      // padding otherwise.
      if (!((CardView) cardViewDelegate.p_3).getUseCompatPadding()) {
         cardViewDelegate.s(0, 0, 0, 0);
      } else {
         CardBackground bgTarget = (CardBackground) (Drawable) cardViewDelegate.o;
         float padding = bgTarget.padding;
         float radius = bgTarget.radius;
         float horizontal;
         if (((CardView) cardViewDelegate.p_3).getPreventCornerOverlap()) {
            horizontal = (float) ((1.0 - ShadowPadding.cornerFactor) * radius + padding);
         } else {
            int mode = ShadowPadding.mode;
            horizontal = padding;
         }

         // Both insets are rounded up to whole numbers: a padding of 4.2 without overlap
         // prevention gives a horizontal inset of ceil(4.2) = 5.
         int horizontalInset = (int) Math.ceil(horizontal);
         int verticalInset = (int) Math.ceil(ShadowPadding.verticalPadding(padding, radius, ((CardView) cardViewDelegate.p_3).getPreventCornerOverlap()));
         cardViewDelegate.s(horizontalInset, verticalInset, horizontalInset, verticalInset);
      }
   }

   /**
    * Checks that bytes from index up to limit form well-formed UTF-8, needing 0 <= index <= limit
    * <= bytes.length; an empty range is valid. Bytes are signed, so ASCII is 0 and up,
    * continuation bytes 0x80 to 0xBF are -128 to -65, and lead thresholds appear as negatives. The
    * first loop skips the leading ASCII run, the second checks one sequence per turn.
    */
   public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
      while (index < limit && bytes[index] >= 0) {
         index++;
      }

      int state = 0;
      if (index < limit) {
         while (index < limit) {
            int next = index + 1;
            int lead = bytes[index];
            if (lead >= 0) {
               index = next;
               continue;
            }

            // Two-byte leads are below -32 (0xE0); anything below -62 (0xC2) is a stray
            // continuation byte or an overlong form and fails. Example: C3 A9 is -61, -87 and
            // passes, while C0 80 fails because -64 < -62.
            if (lead < -32) {
               if (next >= limit) {
                  return false;
               }

               if (lead >= -62) {
                  index = next + 1;
                  if (bytes[next] <= -65) {
                     continue;
                  }
               }

               return false;
            }

            // Three-byte leads run from -32 to -17; after E0 the second byte must be at least -96
            // (0xA0) to exclude overlong forms, and after ED below -96 to exclude surrogates.
            if (lead < -16) {
               if (next < limit - 1) {
                  int third = next + 1;
                  byte second = bytes[next];
                  if (second <= -65
                          && (lead != -32 || second >= -96)
                          && (lead != -19 || second < -96)) {
                     index = third + 1;
                     if (bytes[third] <= -65) {
                        continue;
                     }
                  }

                  return false;
               }
            } else if (next < limit - 2) {
               int third = next + 1;
               int second = bytes[next];
               // The sum is shifted before the comparison: second byte plus 112, plus the lead's
               // low four bits moved to the top, leaves a nonzero value after >> 30 for overlong
               // F0 forms, code points above U+10FFFF and leads above F4.
               if (second <= -65 && second + 112 + (lead << 28) >> 30 == 0) {
                  int fourth = third + 1;
                  if (bytes[third] <= -65) {
                     index = fourth + 1;
                     if (bytes[fourth] <= -65) {
                        continue;
                     }
                  }
               }

               return false;
            }

            // The multi-byte sequence is cut off by the limit.
            // Counts the bytes left after the lead: 0 or 1 for a three-byte lead, and up to 2 for
            // a four-byte one.
            int remaining = limit - next;
            int last = bytes[next - 1];
            if (remaining != 0) {
               if (remaining != 1) {
                  if (remaining != 2) {
                     throw new AssertionError();
                  }

                  byte second = bytes[next];
                  byte third = bytes[next + 1];
                  if (last > -12 || second > -65 || third > -65) {
                     return false;
                  }
                  state = third << 16 ^ last ^ second << 8;
               } else {
                  byte second = bytes[next];
                  if (last > -12 || second > -65) {
                     return false;
                  }
                  state = last ^ second << 8;
               }
            } else if (last > -12) {
               return false;
            } else {
               state = last;
            }

            // A cut-off sequence always ends the method with false: the low byte of state is the
            // nonzero lead byte, and the shifted continuation bytes touch only higher bits.
            return state == 0;
         }
      }

      return true;
   }

   /**
    * The delegate goes to Prefs.checkNotNull and is not stored, so this instance holds no state,
    * like the no-argument one.
    */
   public AnalyticsHost(AppDelegate delegate) {
      Prefs.checkNotNull(delegate);
      new ConcurrentHashMap();
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged; the
    * RuntimeException return type is never produced and lets callers write throw rethrow(th) so
    * the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
