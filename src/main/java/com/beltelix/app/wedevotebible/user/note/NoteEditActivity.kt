package com.beltelix.app.wedevotebible.user.note

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import app.core.VerseRefUtils
import app.core.noteDao
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import com.ralterix.bible.R
import kotlinx.coroutines.launch

/**
 * The note editor: a note given as "noteEntity", or a new one ("noteCreate"), on the verses the reader passes
 * ("bibleVerses" of "ChapterUsfm", with "ResourceId" when they come from several versions). Saved notes return 96.
 */
class NoteEditActivity : RootActivity() {
    private lateinit var titleInput: EditText
    private lateinit var contentInput: EditText
    private lateinit var versesText: TextView
    private var note = NoteEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_note_edit_layout)
        titleInput = findViewById(R.id.note_edit_note_title_EditText)
        contentInput = findViewById(R.id.note_edit_note_content_EditText)
        versesText = findViewById(R.id.note_edit_verses_TextView)
        contentInput.hint = LocalizedStrings.notePlaceholder
        findViewById<CommTopTitleLayout>(R.id.note_edit_top_title_Layout).setTitle(Strings.note)
        val save = findViewById<TextView>(R.id.note_edit_save_TextView)
        save.text = LocalizedStrings.buttonTitleSave
        save.setOnClickListener { save() }
        (intent.getSerializableExtra("noteEntity") as? NoteEntity)?.let { note = it }
        titleInput.setText(note.title)
        contentInput.setText(note.content)
        showVerses()
        @Suppress("UNCHECKED_CAST")
        val verses = intent.getSerializableExtra("bibleVerses") as? ArrayList<Int>
        val chapterUsfm = intent.getStringExtra("ChapterUsfm").orEmpty()
        if (!verses.isNullOrEmpty()) lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            val resourceIds = intent.getSerializableExtra("ResourceId") as? ArrayList<String>
            val added = if (resourceIds == null) ServiceLocator.noteDao.loadNoteVerses(verses, chapterUsfm)
                else ServiceLocator.noteDao.loadVerseNotes(verses, resourceIds, chapterUsfm)
            note.verseList = note.verseList + added
            showVerses()
        }
    }

    private fun showVerses() {
        versesText.text = VerseRefUtils.joinNoteTitles(ArrayList(note.verseList))
    }

    /** The store refuses a note with no title, text or verse: it stays open with the hint to write. */
    fun save() {
        note.title = titleInput.text.toString().trim()
        note.content = contentInput.text.toString().trim()
        if (!ServiceLocator.noteDao.saveNote(note)) {
            ToastUtils.show(LocalizedStrings.notePlaceholder, false)
            return
        }
        setResult(96)
        finish()
    }
}
