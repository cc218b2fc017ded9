/*
 * Room builds the implementation of this abstract database, which exposes one accessor for each
 * DAO so that callers reach every table through a single object. Callers get that object from
 * Companion.getInstance, which builds it lazily on the first call and stores it in the static
 * instance field. Every later call returns that same object, so the whole process shares one
 * database connection pool.
 */
package com.obreno.apps.pregnancy.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import article.ArticleDao;

import contact.ContactDao;

import feedback.FeedbackDao;

import health.MeasurementDao;
import health.PhotoDao;
import health.ReminderDao;
import health.SymptomDao;
import health.VisitDao;
import health.WeightDao;

import plan.BirthPlanDao;
import plan.ChecklistDao;
import plan.MilestoneDao;

import record.AppointmentDao;
import record.NoteDao;
import record.RecordDao;

import settings.SettingsDao;

import task.MinderTaskDao;

public abstract class PregnancyDatabase extends RoomDatabase {
    /**
     * Null until the first getInstance call, then holds the database that call built; volatile
     * makes the write visible to other threads.
     */
    public static volatile PregnancyDatabase instance;
    public static final PregnancyDatabase.Companion Companion = new PregnancyDatabase.Companion();

    public abstract ContactDao getContactDao();

    public abstract SettingsDao getSettingsDao();

    public abstract WeightDao getWeightDao();

    public abstract VisitDao getVisitDao();

    public abstract MinderTaskDao getTaskDao();

    public abstract AppointmentDao getAppointmentDao();

    public abstract MilestoneDao getMilestoneDao();

    public abstract MeasurementDao getMeasurementDao();

    public abstract ArticleDao getArticleDao();

    public abstract RecordDao getRecordDao();

    public abstract NoteDao getNoteDao();

    public abstract PhotoDao getPhotoDao();

    public abstract SymptomDao getSymptomDao();

    public abstract BirthPlanDao getBirthPlanDao();

    public abstract FeedbackDao getFeedbackDao();

    public abstract ChecklistDao getChecklistDao();

    public abstract ReminderDao getReminderDao();

    public static final class Companion {
        // Creates the shared database on first use and returns the cached one afterwards.
        public final PregnancyDatabase getInstance(Context context) {
            PregnancyDatabase database;
            // Locking on the Companion makes concurrent first calls run this block one at a time,
            // so only the first builds the database and the rest find it stored.
            synchronized (this) {
                database = PregnancyDatabase.instance;
                if (database == null) {
                    // The application context outlives any activity or service that calls this, so
                    // the cached database never keeps a short-lived component alive.
                    Context applicationContext = context.getApplicationContext();
                    database = Room.databaseBuilder(applicationContext, PregnancyDatabase.class, "pregnancy").build();
                    PregnancyDatabase.instance = database;
                }
            }
            return database;
        }
    }
}
