/*
 * Holds the Application it is given as a public property.
 */
package ussd.miron.soft.uz.repository

import android.app.Application

class Repository(val application: Application)
