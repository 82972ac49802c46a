package com.google.firebase.icing;

public final class R {
    private R() {}

    public static final class attr {
        public static final int allowShortcuts = 2130968625;
        public static final int contentProviderUri = 2130968894;
        public static final int corpusId = 2130968910;
        public static final int corpusVersion = 2130968911;
        public static final int defaultIntentAction = 2130968950;
        public static final int defaultIntentActivity = 2130968951;
        public static final int defaultIntentData = 2130968952;
        public static final int documentMaxAgeSecs = 2130968978;
        public static final int featureType = 2130969060;
        public static final int indexPrefixes = 2130969146;
        public static final int inputEnabled = 2130969163;
        public static final int noIndex = 2130969477;
        public static final int paramName = 2130969501;
        public static final int paramValue = 2130969502;
        public static final int perAccountTemplate = 2130969511;
        public static final int schemaOrgProperty = 2130969581;
        public static final int schemaOrgType = 2130969582;
        public static final int searchEnabled = 2130969587;
        public static final int searchLabel = 2130969590;
        public static final int sectionContent = 2130969592;
        public static final int sectionFormat = 2130969593;
        public static final int sectionId = 2130969594;
        public static final int sectionType = 2130969595;
        public static final int sectionWeight = 2130969596;
        public static final int semanticallySearchable = 2130969607;
        public static final int settingsDescription = 2130969608;
        public static final int sourceClass = 2130969638;
        public static final int subsectionSeparator = 2130969667;
        public static final int toAddressesSection = 2130969787;
        public static final int trimmable = 2130969820;
        public static final int userInputSection = 2130969835;
        public static final int userInputTag = 2130969836;
        public static final int userInputValue = 2130969837;

        private attr() {}
    }

    public static final class id {
        public static final int contact = 2131296655;
        public static final int date = 2131296702;
        public static final int demote_common_words = 2131296718;
        public static final int demote_rfc822_hostnames = 2131296719;
        public static final int email = 2131296807;
        public static final int html = 2131296949;
        public static final int icon_uri = 2131296957;
        public static final int index_entity_types = 2131296968;
        public static final int instant_message = 2131296975;
        public static final int intent_action = 2131296979;
        public static final int intent_activity = 2131296980;
        public static final int intent_data = 2131296981;
        public static final int intent_data_id = 2131296982;
        public static final int intent_extra_data = 2131296983;
        public static final int large_icon_uri = 2131297077;
        public static final int match_global_nicknames = 2131297149;
        public static final int omnibox_title_section = 2131297301;
        public static final int omnibox_url_section = 2131297302;
        public static final int plain = 2131297380;
        public static final int rfc822 = 2131297489;
        public static final int text1 = 2131297675;
        public static final int text2 = 2131297676;
        public static final int thing_proto = 2131297701;
        public static final int url = 2131297774;

        private id() {}
    }

    public static final class styleable {
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int SectionFeature_featureType = 0;
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] AppDataSearch = new int[0];
        public static final int[] Corpus = new int[]{2130968894, 2130968910, 2130968911, 2130968978, 2130969511, 2130969582, 2130969607, 2130969820};
        public static final int[] FeatureParam = new int[]{2130969501, 2130969502};
        public static final int[] GlobalSearch = new int[]{2130968950, 2130968951, 2130968952, 2130969587, 2130969590, 2130969608};
        public static final int[] GlobalSearchCorpus = new int[]{2130968625};
        public static final int[] GlobalSearchSection = new int[]{2130969592, 2130969595};
        public static final int[] IMECorpus = new int[]{2130969163, 2130969638, 2130969787, 2130969835, 2130969836, 2130969837};
        public static final int[] Section = new int[]{2130969146, 2130969477, 2130969581, 2130969593, 2130969594, 2130969596, 2130969667};
        public static final int[] SectionFeature = new int[]{2130969060};

        private styleable() {
        }
    }
}
