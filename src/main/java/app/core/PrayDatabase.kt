/*
 * Builds the local SQL schema for prayer practices and their members, invitations, prayer subjects
 * with their postings, moments and words, group walls, reflections, sync cursors and pending room
 * reports. PrayDatabase hands one driver to both its TransacterBase parent and PrayQueries.
 * PraySchema.create builds the schema by running createTables, which sends every CREATE TABLE
 * before any CREATE INDEX, and then passes createTables' result to dxh.d.a.
 */
package app.core

import app.core.dxh
import app.core.shk

class PrayDatabase(driver: shk) : TransacterBase(driver), PrayDatabaseApi {
    /**
     * Built once at construction; prayQueries returns this same instance on every call.
     */
    val queries: PrayQueries = PrayQueries(driver)

    override fun prayQueries(): PrayQueries {
        return queries
    }

    object PraySchema : SchemaCallback {
        override fun create(driver: shk): dxh {
            return dxh.d.a(createTables(driver))
        }

        /**
         * Sends thirteen CREATE TABLE statements, then nine CREATE INDEX statements, to the driver
         * in a fixed order. Each index has to come after its table because SQLite rejects an index
         * on a table that does not exist. None of them uses IF NOT EXISTS, so the sequence assumes
         * that none of these names exist yet.
         */
        fun createTables(driver: shk): Any {
            // One row per practice_id, so group fields and one set of member fields (role_type,
            // join_source, join_time, member_status) sit on the practice row itself; the full
            // member list is in pray_practice_member.
            driver.a(null, "CREATE TABLE pray_practice (\n" + "  practice_id TEXT NOT NULL,\n" + "  participation_id INTEGER,\n" + "  practice_type INTEGER,      -- 1 个人 2 小组\n" + "  frame_family_id TEXT,\n" + "  frame_id TEXT,              -- legacy 默认译本，展示要按 family + 当前语言重解析\n" + "  frame_name TEXT,\n" + "  language TEXT,\n" + "  current_topic_id TEXT,\n" + "  current_topic_name TEXT,\n" + "  cadence TEXT,               -- daily / weekdays / every_other_day / own\n" + "  start_time INTEGER,\n" + "  end_time INTEGER,\n" + "  closed_time INTEGER,\n" + "  day_count INTEGER,\n" + "  timezone_offset INTEGER,\n" + "  last_prayed_time INTEGER,\n" + "  practice_status INTEGER,    -- 1 进行 2 结束\n" + "  group_id TEXT,\n" + "  group_name TEXT,\n" + "  role_type INTEGER,\n" + "  join_source INTEGER,\n" + "  join_time INTEGER,\n" + "  member_status INTEGER,      -- 1 正常 3 已退出\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (practice_id)\n" + ")", 0)
            // The key (practice_id, user_id) allows a user at most once per practice, so writing
            // the same pair again collides on the key instead of adding a row.
            driver.a(null, "CREATE TABLE pray_practice_member (\n" + "  practice_id TEXT NOT NULL,  -- 本地：请求参数\n" + "  user_id TEXT NOT NULL,\n" + "  nickname TEXT,\n" + "  avatar_url TEXT,\n" + "  role_type INTEGER,\n" + "  join_source INTEGER,\n" + "  join_time INTEGER,\n" + "  member_status INTEGER,\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (practice_id, user_id)\n" + ")", 0)
            // Unlike most tables here, pray_invite and pray_invite_member have neither a sync_key
            // nor a status column; the SQL comment says the table is replaced as a whole.
            driver.a(null, "CREATE TABLE pray_invite (                -- 无 syncKey，整表替换\n" + "  message_id TEXT NOT NULL,\n" + "  practice_id TEXT,\n" + "  group_id TEXT,\n" + "  group_name TEXT,\n" + "  frame_family_id TEXT,\n" + "  frame_id TEXT,\n" + "  frame_name TEXT,\n" + "  cadence TEXT,\n" + "  end_time INTEGER,\n" + "  member_count INTEGER,       -- 可传输，不许当数字展示（D17 / D42）\n" + "  PRIMARY KEY (message_id)\n" + ")", 0)
            driver.a(null, "CREATE TABLE pray_invite_member (\n" + "  message_id TEXT NOT NULL,\n" + "  user_id TEXT NOT NULL,\n" + "  nickname TEXT,\n" + "  avatar_url TEXT,\n" + "  PRIMARY KEY (message_id, user_id)\n" + ")", 0)
            // Keyed by subject_id alone, so each subject has one row; its group postings go to
            // pray_subject_posting with one row per subject and group.
            driver.a(null, "CREATE TABLE pray_subject (\n" + "  subject_id TEXT NOT NULL,\n" + "  author_user_id TEXT,\n" + "  author_nickname TEXT,\n" + "  author_avatar_url TEXT,\n" + "  subject_name TEXT,\n" + "  subject_text TEXT,\n" + "  item_kind INTEGER,\n" + "  end_type INTEGER,           -- 0 未结束 1 蒙恩典 2 蒙应允\n" + "  answer_text TEXT,\n" + "  answered_time INTEGER,\n" + "  item_status INTEGER,        -- 仅作者行有意义\n" + "  in_list INTEGER,\n" + "  join_source INTEGER,\n" + "  source_group_id TEXT,\n" + "  source_group_name TEXT,\n" + "  last_prayed_time INTEGER,\n" + "  since_time INTEGER,\n" + "  has_progress INTEGER,\n" + "  origin_state TEXT,          -- '' / live / withdrawn / answered / dropped / deleted，服务端派生\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  latest_progress_time INTEGER, -- 作者最新一条 audience=group 进展的时间（UTC 秒），0 = 没有；祷告清单红点用\n" + "  PRIMARY KEY (subject_id)\n" + ")", 0)
            driver.a(null, "CREATE TABLE pray_subject_posting (\n" + "  subject_id TEXT NOT NULL,\n" + "  group_id TEXT NOT NULL,\n" + "  group_name TEXT,\n" + "  status INTEGER,\n" + "  PRIMARY KEY (subject_id, group_id)\n" + ")", 0)
            driver.a(null, "CREATE TABLE pray_subject_moment (\n" + "  moment_id TEXT NOT NULL,\n" + "  subject_id TEXT,            -- 本地：请求参数\n" + "  user_id TEXT,\n" + "  nickname TEXT,\n" + "  avatar_url TEXT,\n" + "  moment_type INTEGER,        -- 1 开始 2 祷告 3 备注(预留) 4 进展 5 结束\n" + "  moment_text TEXT,\n" + "  visibility INTEGER,\n" + "  moment_time INTEGER,\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (moment_id)\n" + ")", 0)
            driver.a(null, "CREATE TABLE pray_subject_word (          -- 仅作者可读\n" + "  word_id TEXT NOT NULL,\n" + "  subject_id TEXT,            -- 本地：请求参数\n" + "  group_id TEXT,\n" + "  user_id TEXT,\n" + "  nickname TEXT,\n" + "  avatar_url TEXT,\n" + "  word_text TEXT,\n" + "  create_time INTEGER,\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (word_id)\n" + ")", 0)
            // Keyed by (group_id, subject_id), so one subject can have a row on each group's wall
            // apart from its pray_subject row. According to the SQL comment, a negative status
            // marks a withdrawn posting or a deleted subject.
            driver.a(null, "CREATE TABLE pray_wall_subject (\n" + "  group_id TEXT NOT NULL,     -- 本地：请求参数\n" + "  subject_id TEXT NOT NULL,\n" + "  author_user_id TEXT,\n" + "  author_nickname TEXT,\n" + "  author_avatar_url TEXT,\n" + "  subject_name TEXT,\n" + "  subject_text TEXT,\n" + "  end_type INTEGER,\n" + "  answer_text TEXT,\n" + "  answered_time INTEGER,\n" + "  owner_dropped INTEGER,\n" + "  has_praying INTEGER,        -- 仅作者行\n" + "  word_count INTEGER,         -- 仅作者行；能否展示见 AUD-033\n" + "  create_time INTEGER,\n" + "  my_last_prayed_time INTEGER,\n" + "  status INTEGER,             -- 露出关系 status，负值＝撤下或事项已删\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (group_id, subject_id)\n" + ")", 0)
            // One moment can repeat under several groups. The SQL comment speaks of the latest
            // three public progress entries, but nothing in this table definition caps how many
            // rows there are.
            driver.a(null, "CREATE TABLE pray_wall_progress (         -- 每条最近 3 条公开进展\n" + "  group_id TEXT NOT NULL,\n" + "  subject_id TEXT NOT NULL,\n" + "  moment_id TEXT NOT NULL,\n" + "  moment_text TEXT,\n" + "  moment_time INTEGER,\n" + "  PRIMARY KEY (group_id, subject_id, moment_id)\n" + ")", 0)
            driver.a(null, "CREATE TABLE pray_reflection (\n" + "  reflection_id TEXT NOT NULL,\n" + "  way INTEGER,                -- 1 引导 2 自由 3 恩典型（Web 存量，无新写入）\n" + "  reflection_text TEXT,\n" + "  frame_id TEXT,\n" + "  frame_name TEXT,\n" + "  topic_l2_id TEXT,\n" + "  topic_name TEXT,\n" + "  brought_text TEXT,\n" + "  bring_item_id TEXT,         -- 语义是回链的 subject_id，列名沿服务端\n" + "  about_text TEXT,\n" + "  group_id TEXT,\n" + "  group_name TEXT,\n" + "  shared INTEGER,\n" + "  create_time INTEGER,\n" + "  status INTEGER,\n" + "  sync_key INTEGER,\n" + "  PRIMARY KEY (reflection_id)\n" + ")", 0)
            // Holds one cursor row per (data_type, data_id, language). All three key columns are
            // NOT NULL, so every row has a complete key, and a second write for the same triple
            // collides rather than adding a row.
            driver.a(null, "CREATE TABLE pray_sync_info (\n" + "  data_type INTEGER NOT NULL, -- PraySyncDataType，取值见契约附录 A\n" + "  data_id TEXT NOT NULL,      -- practiceId / subjectId / groupId；不分组时为 ''\n" + "  language TEXT NOT NULL,     -- 按语言分区的类型使用；其余为 ''（内容表的游标在 praycontent.wd 的 pray_content_sync_info）\n" + "  last_sync_key INTEGER,\n" + "  last_update_time INTEGER,\n" + "  PRIMARY KEY (data_type, data_id, language)\n" + ")", 0)
            // record_id is the key, which the SQL comment calls the idempotency key for
            // room/complete. Each record stores its attempt_count and last_attempt_time, and the
            // create_time index below lets pending records be read in order of creation.
            driver.a(null, "CREATE TABLE pray_room_report_pending (\n" + "  record_id TEXT NOT NULL,    -- room/enter 发的房间记录 id，room/complete 的幂等键\n" + "  practice_id TEXT,\n" + "  subject_id TEXT,\n" + "  group_id TEXT,\n" + "  pray_time INTEGER,          -- 实际祷告时间，秒\n" + "  create_time INTEGER,\n" + "  attempt_count INTEGER,\n" + "  last_attempt_time INTEGER,\n" + "  PRIMARY KEY (record_id)\n" + ")", 0)
            // Composite indexes put the filtered columns first and the sort column last. For
            // example, idx_pray_subject_list serves a lookup on in_list and end_type with rows
            // already ordered by last_prayed_time.
            driver.a(null, "CREATE INDEX idx_pray_practice_group ON pray_practice(group_id, practice_status)", 0)
            driver.a(null, "CREATE INDEX idx_pray_subject_list ON pray_subject(in_list, end_type, last_prayed_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_subject_author ON pray_subject(author_user_id)", 0)
            // Leading with subject_id keeps one subject's moments together, in moment_time order;
            // the word index below does the same by create_time.
            driver.a(null, "CREATE INDEX idx_pray_subject_moment_timeline ON pray_subject_moment(subject_id, moment_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_subject_word_list ON pray_subject_word(subject_id, create_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_wall_subject_face ON pray_wall_subject(group_id, end_type, create_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_reflection_list ON pray_reflection(create_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_reflection_way ON pray_reflection(way, create_time)", 0)
            driver.a(null, "CREATE INDEX idx_pray_room_report_pending_order ON pray_room_report_pending(create_time)", 0)
            return dxh.a_5.a()
        }
    }
}
